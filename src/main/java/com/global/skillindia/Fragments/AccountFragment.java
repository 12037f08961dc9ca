/*
 * Shows the account screen. When the stored userValidity flag is 1, it fetches the profile from
 * the server and shows the name and photo; otherwise it hides the account panel and wipes the
 * stored session values. onCreateView wires up views and click handlers through init, and onResume
 * re-checks the login state each time the screen returns, so a login or logout done elsewhere
 * takes effect. The profile request reads its base address and token from the preferences file
 * named by Helpers.SHARED_PREF. Logout clears those same preferences, resets static flags on other
 * classes and starts MainActivity with an exit extra.
 */
package com.global.skillindia.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.BlogActivity;
import com.global.skillindia.Activities.ChangePasswordActivity;
import com.global.skillindia.Activities.DashboardActivity;
import com.global.skillindia.Activities.EditProfileActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.NoticeBoardWebview;
import com.global.skillindia.Activities.SwitchActivity;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountFragment extends Fragment {

    CircleImageView displayImageView;
    TextView userName;
    View view;
    RelativeLayout last_page;
    Button showSearchBoxButton;
    Bundle logoutExtras = new Bundle();
    RelativeLayout schoolDashboardRelativeLayout;
    RelativeLayout noticeboardRelativeLayout;
    View lineBelowSchoolDashboard;
    ImageView addAccount;
    RelativeLayout editProfileRelativeLayout,blogRelativeLayout,changePasswordRelativeLayout,shareRelativeLayout;
    RelativeLayout logOutRelativeLayout,accountView;
    /**
     * Set in onAttach, which runs before onCreateView, so it is available to init, the dialogs,
     * Glide and the intents.
     */
    private Context mContext;
    private static final String TAG = "AccountFragment";
    private ProgressBar progressBar;
    /**
     * Server address read from preferences in init and read again before every profile request.
     */
    private String BaseUrl;
    private ImageView applicationLogo;
    private String applicationLogoUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_fragment, container, false);
        // Set on every view creation, before the login check, so Access.notlogin is false here
        // even when the user turns out to be logged out.
        Access.notlogin = false;
        init(view);
        initProgressBar(view);
        // First visibility decision; onResume repeats it right after creation and also starts the
        // profile load.
        if (isLoggedIn()) {
            accountView.setVisibility(View.VISIBLE);
        } else {
            accountView.setVisibility(View.GONE);
            clearAllTheSharedPreferencesValues();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
    }

    /**
     * A missing key reads as 0, and any value other than 1 counts as logged out.
     */
    private boolean isLoggedIn() {
        int userValidity = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("userValidity", 0);
        return userValidity == 1;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    void init(View view) {
        applicationLogo = view.findViewById(R.id.applicationLogo);
        accountView = view.findViewById(R.id.accView);
        last_page = view.findViewById(R.id.last);
        displayImageView = view.findViewById(R.id.displayImageView);
        userName = view.findViewById(R.id.userName);
        noticeboardRelativeLayout = view.findViewById(R.id.noticeboardRelativeLayout);
        schoolDashboardRelativeLayout = view.findViewById(R.id.schoolDashboardRelativeLayout);
        addAccount = view.findViewById(R.id.refreshView);
        lineBelowSchoolDashboard = view.findViewById(R.id.lineBelowSchoolDashboard);
        editProfileRelativeLayout = view.findViewById(R.id.editProfileRelativeLayout);
        blogRelativeLayout = view.findViewById(R.id.blogRelativeLayout);
        changePasswordRelativeLayout = view.findViewById(R.id.changePasswordRelativeLayout);
        shareRelativeLayout = view.findViewById(R.id.share_relative_layout);
        logOutRelativeLayout = view.findViewById(R.id.logOutRelativeLayout);
        // Base address and logo URL come from the same preferences file the login state is read
        // from.
        SharedPreferences preferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = preferences.getString("baseUrl", "");
        applicationLogoUrl = preferences.getString("applicationLogoUrl", "");
        // The logo is loaded only when a URL was stored; a failure inside the Glide call is caught
        // so the rest of init still runs.
        if (!applicationLogoUrl.equals("")) {
            try {
                Glide.with(mContext)
                        .asBitmap()
                        .load(applicationLogoUrl)
                        .into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        preferences.getInt("schoolId", -1);
        logOutRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be dismissed by back or an outside tap, so only Yes or No
                // closes it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle("DO YOU WANT TO LOG OUT");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                 int which) {
                                // Order of the Yes path: hide the panel, wipe stored session
                                // values, reset the static flags other screens read, then start
                                // MainActivity with exit set to "yes".
                                accountView.setVisibility(View.GONE);
                                clearAllTheSharedPreferencesValues();
                                MainActivity.islivee = false;
                                Access.notlogin = true;
                                CourseFragment.classname="";
                                Intent intent = new Intent(mContext, MainActivity.class);
                                // logoutExtras is a field, so the same bundle is reused on every confirmed
                                // logout.
                                logoutExtras.putString("exit","yes");
                                intent.putExtras(logoutExtras);
                                startActivity(intent);
                            }
                        });

                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                 int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.create().show();

            }
        });

        shareRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is this store prefix followed by the running app's package name,
                // so it points at whichever build is installed.
                String playstoreUrl = "https://play.google.com/store/apps/details?id=";

                ShareCompat.IntentBuilder
                        .from(getActivity())
                        .setType("text/plain")
                        .setChooserTitle("Share using")
                        .setText(playstoreUrl + getActivity().getPackageName())
                        .startChooser();
            }
        });

        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SwitchActivity.class);
                startActivity(intent);
            }
        });

        blogRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from MainActivity's static context rather than this fragment, so the blog
                // and noticeboard screens open even without using mContext.
                Intent intent = new Intent(MainActivity.context, BlogActivity.class);
                MainActivity.context.startActivity(intent);
            }
        });

        noticeboardRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.context, NoticeBoardWebview.class);
                MainActivity.context.startActivity(intent);
            }
        });

        editProfileRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EditProfileActivity.class);
                startActivity(intent);
            }
        });

        changePasswordRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        schoolDashboardRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, DashboardActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        Circle circle = new Circle();
        // Replaces the default spinner with a SpinKit Circle animation.
        progressBar.setIndeterminateDrawable(circle);
    }

    private void loggedInView() {
        // The profile request returns asynchronously, so the panel is made visible before the name
        // and photo arrive.
        getUserDetails();
        accountView.setVisibility(View.VISIBLE);
    }

    private void loggedOutView() {
        // Clears stored values again on each resume while logged out, then hides the panel.
        clearAllTheSharedPreferencesValues();
        accountView.setVisibility(View.GONE);
    }

    private void getUserDetails() {

        getUserDataFromAPI();
    }

    /**
     * Builds a new Retrofit client on every call from the stored base address. Retrofit rejects a
     * base URL that is not absolute http or https or that does not end in '/'. Appending "api/"
     * supplies the trailing slash, so a stored address ending in '/' gives …/api/.
     */
    private void getUserDataFromAPI() {
        SharedPreferences preferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // A missing token falls back to the literal "loggedOut", which is sent as the auth value.
        String auth_token = preferences.getString("userToken", "loggedOut");
        // Read again on each load: a sign-in through the account switcher stores a new address.
        BaseUrl = preferences.getString("baseUrl", "");

        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<UserSchema> call = api.getUserProfileInfo(auth_token);

        // The request runs off the main thread; Retrofit delivers these callbacks on the Android
        // main thread, which is why they touch views directly.
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(@NonNull Call<UserSchema> call, @NonNull Response<UserSchema> response) {
                if (response != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // body() is null for a non-2xx response; the spinner is already hidden and
                    // nothing else happens in that case.
                    UserSchema userSchema = response.body();
                    if (userSchema != null) {
                        // Only a status of exactly "success" fills in the views; any other status
                        // shows a generic toast.
                        if (userSchema.getStatus().equals("success")) {
                            initViewElementsWithUserInfo(userSchema);
                        } else {
                            Log.d(TAG, "userSchema is null");
                            Toast.makeText(MainActivity.context, "An Error Occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserSchema> call,@NonNull Throwable throwable) {
                // On network or conversion failure, the spinner is hidden and the message is
                // logged; the previous name and photo stay as they were.
                progressBar.setVisibility(View.INVISIBLE);
                Log.d(TAG, throwable.getMessage());
            }
        });
    }

    private void initViewElementsWithUserInfo(UserSchema userSchema) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Both caches are skipped, so a new photo uploaded under the same URL is always
            // fetched fresh rather than served from cache.
            Glide.with(mContext)
                    .asBitmap()
                    .load(userSchema.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(displayImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null name part becomes empty, so a null first name and last name X shows " X".
        String userFirstname = userSchema.getFirstName() != null ? userSchema.getFirstName() : "";
        String userLastName = userSchema.getLastName() != null ? userSchema.getLastName() : "";
        userName.setText(userFirstname+" "+userLastName);
        // The spinner is hidden right after the asynchronous image request is queued, so it does
        // not wait for the photo to finish loading.
        progressBar.setVisibility(View.GONE);
    }

    private void clearAllTheSharedPreferencesValues() {
        // Wipes the default preferences file entirely, then removes only the listed keys from the
        // Helpers.SHARED_PREF file; other keys there, such as schoolId, survive.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        SharedPreferences preferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Each removal is its own commit, a synchronous disk write on the calling thread. After
        // this, userValidity is missing, so isLoggedIn returns false.
        preferences.edit().remove("userId").commit();
        preferences.edit().remove("userValidity").commit();
        preferences.edit().remove("userFirstName").commit();
        preferences.edit().remove("userLastName").commit();
        preferences.edit().remove("userEmail").commit();
        preferences.edit().remove("userPassword").commit();
        preferences.edit().remove("userRole").commit();
        preferences.edit().remove("userToken").commit();
        preferences.edit().remove("userTokenMainServer").commit();
        preferences.edit().remove("Courses").commit();
        preferences.edit().remove("DataLoaded").commit();
        // baseUrl and applicationLogoUrl go too, so until a new login stores them, init reads them
        // as empty and skips loading the logo.
        preferences.edit().remove("baseUrl").commit();
        preferences.edit().remove("applicationLogoUrl").commit();
    }
}
