/*
 * Hosts the signed-in app's screens: a bottom navigation bar swaps fragments in
 * homePageFrameLayout. It also stores itself, its FragmentManager, a progress bar and some flags
 * in statics for other classes to read. onCreate first handles a logout intent, then sets up the
 * navigation, shows HomeFragment (plus MyCourseFragment when asked), and fetches the server
 * settings that fill allow_pdf_download. The search buttons in the layouts of CourseFragment and
 * BlogFragment call back into this activity, which passes the call on to whichever fragment is
 * showing. Back pops pushed screens first, then returns to the home tab, then leaves.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Fragments.AccountFragment;
import com.global.skillindia.Fragments.BlogFragment;
import com.global.skillindia.Fragments.CourseFragment;
import com.global.skillindia.Fragments.HomeFragment;
import com.global.skillindia.Fragments.LiveClassFragment;
import com.global.skillindia.Fragments.MyCourseFragment;
import com.global.skillindia.Fragments.WishlistFragment;
import com.global.skillindia.JSONSchemas.SystemSettings;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The signed-in home: a bottom navigation over the home, course shop, live class, wishlist and
 * account fragments in homePageFrameLayout. The fragments reach this screen through its statics.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate; checkconnection uses it, so it is null until an instance of this activity
     * has been created.
     */
    public static Context context;
    /**
     * The FragmentManager of the most recently created instance; tab switches and the search
     * handlers act through it.
     */
    public static FragmentManager fragmentManager;
    public static ProgressBar progressBar;
    /**
     * Cleared when the course tab is chosen; nothing in this class sets it to true.
     */
    public static boolean islivee = false;
    /**
     * True only while the course tab is the last item selected in the navigation bar.
     */
    public static boolean isShop = false;
    /**
     * "1" when the server allows attachments to be downloaded; null until the settings arrive.
     */
    public static String allow_pdf_download;
    BottomNavigationView bottomNavigationView;
    private String BaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A logout starts this screen with "exit", which leads back to the entry screen.
        if (bundle != null && "yes".equals(bundle.getString("exit"))) {
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
            // return into the signed-in screens.
            Intent intent = new Intent(this, Access.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Returns before setContentView, so none of the setup below runs for a logout.
            return;
        }
        setContentView(R.layout.activity_main);
        context = this;
        fragmentManager = getSupportFragmentManager();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = sharedPreferences.getString("baseUrl", "");

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
        // The listener does not fire for the fragment set up in onCreate; only the user's taps and
        // setSelectedItemId reach it.
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                // Only the course tab is the shop; leaving it ends shop mode.
                isShop = false;
                switch (item.getItemId()) {
                    case R.id.navigation_courses:
                        // The course tab is the shop of demo courses; the home tile shows the
                        // user's own class.
                        islivee = false;
                        isShop = true;
                        fragment = new CourseFragment();
                        break;
                    case R.id.navigation_live:
                        fragment = new LiveClassFragment();
                        break;
                    case R.id.navigation_wishlist:
                        fragment = new WishlistFragment();
                        break;
                    case R.id.navigation_account:
                        fragment = new AccountFragment();
                        break;
                    default:
                        fragment = new HomeFragment();
                }
                // A null name with INCLUSIVE pops the whole back stack, so a tab switch discards
                // screens pushed over the previous tab, such as MyCourseFragment.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, fragment).commit();
                // Returning true tells the bar to mark the tapped item as selected.
                return true;
            }
        });
        // Only on first creation. On recreation the FragmentManager restores the fragments itself,
        // and replacing them again would reset the screen.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, new HomeFragment()).commit();
            // Subjects' back button returns here with "name" = "enrolled": the enrolled courses.
            if (bundle != null && "enrolled".equals(bundle.getString("name"))) {
                // Put on the back stack, so Back returns to the HomeFragment committed just above.
                fragmentManager.beginTransaction().replace(R.id.homePageFrameLayout, new MyCourseFragment()).addToBackStack(null).commit();
            }
        }
        getSystemSettings();
    }

    private void getSystemSettings() {
        // With no server root there is nothing to ask, and allow_pdf_download stays at whatever
        // value it already had.
        if (BaseUrl.equals("")) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<SystemSettings> call = api.getSystemSettings();
        call.enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                progressBar.setVisibility(View.INVISIBLE);
                SystemSettings systemSettings = response.body();
                if (systemSettings != null) {
                    // Only a non-null body changes the value; a failed request keeps the earlier
                    // value, or null.
                    allow_pdf_download = systemSettings.getAllowPdfDownload();
                }
            }

            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {
                // Failure is silent; the spinner is hidden and nothing else changes.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The search buttons in the course and notice fragments' layouts name these in android:onClick,
     * which Android calls on this activity; they act on the fragment shown.
     */
    public void showSearchBox(View view) {
        // The match is on the fragment currently in the container; with any other fragment shown,
        // the click does nothing.
        Fragment shown = fragmentManager.findFragmentById(R.id.homePageFrameLayout);
        if (shown instanceof CourseFragment) {
            ((CourseFragment) shown).showSearchBox(view);
        } else if (shown instanceof BlogFragment) {
            ((BlogFragment) shown).showSearchBox(view);
        }
    }

    public void hideSearchBox(View view) {
        Fragment shown = fragmentManager.findFragmentById(R.id.homePageFrameLayout);
        if (shown instanceof CourseFragment) {
            ((CourseFragment) shown).hideSearchBox(view);
        } else if (shown instanceof BlogFragment) {
            ((BlogFragment) shown).hideSearchBox(view);
        }
    }

    /**
     * Returns false when there is no active network, or when that network is not connected.
     */
    public static boolean checkconnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back has three steps. First it pops pushed fragments; then, if another tab is selected,
        // it goes to the home tab; on the home tab with nothing pushed, it opens Last and closes
        // this screen.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (bottomNavigationView.getSelectedItemId() != R.id.navigation_home) {
            // Selecting the home item runs the listener above, which clears the back stack and
            // shows a new HomeFragment.
            bottomNavigationView.setSelectedItemId(R.id.navigation_home);
        } else {
            startActivity(new Intent(this, Last.class));
            finish();
        }
    }
}
