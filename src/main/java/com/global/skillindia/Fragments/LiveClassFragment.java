/*
 * Fragment that shows a list of live classes fetched from the server and opens a tapped entry's
 * URL in another app. When the view is created, init reads the base URL, token, class id and logo
 * URL from shared preferences. The fragment then checks a stored validity flag: if it is set, the
 * list is fetched; if not, the stored user values are cleared and the content is hidden. The fetch
 * picks one of two endpoints depending on classID, fills liveClassesDTOArrayList, filters it by
 * category when classID is nonzero, and attaches a fresh adapter.
 */
package com.global.skillindia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Adapters.LiveclassAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Models.Category;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LiveClassFragment extends Fragment implements CourseOnClickListner {

    private static final String TAG = "LiveClassFragment";
    List<CourseSchema> MyCourses;
    private ArrayList<Category> mCategory = new ArrayList<>();
    /**
     * Backing list handed to LiveclassAdapter; fetch responses append to it, and it is cleared
     * only on the nonzero-classID filtering path.
     */
    public ArrayList<LiveClassesDTO> liveClassesDTOArrayList = new ArrayList<>();
    private ProgressBar progressBar;
    private RecyclerView recyclerViewForMyCategories = null;
    /**
     * Server root taken from preferences; getCategories appends "api/" to it to form the Retrofit
     * base URL.
     */
    private String BaseUrl;
    /**
     * Defaults to "loggedOut" when no token is stored, and is sent as-is to getLiveClasses.
     */
    String authToken;
    Hashtable<Integer, Integer> MyClassCourses = new Hashtable<>();
    ImageView applicationLogo;
    Bundle bx = new Bundle();
    private String applicationLogoUrl;
    /**
     * Read from the "class" preference, default 0: zero selects the endpoint that takes no token,
     * and any other value selects the token endpoint plus filtering by category id.
     */
    private int classID = 0;

    private RelativeLayout LiveClassFragView;
    Editable searchString;
    TextView top_right_heading;
    Button backButton, showSearchBoxButton, hideSearchBoxButton;
    EditText searchStringInputField;

    int k;
    Bundle b = new Bundle();

    public LiveClassFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.live_classes_fragment, container, false);
        recyclerViewForMyCategories = view.findViewById(R.id.recyclerViewForMyCategories);

        // init must run before the login branch, because loggedInView and loggedOutView use
        // LiveClassFragView and getCategories uses BaseUrl and classID, all assigned there.
        init(view);
        // The progress bar must be bound before the fetch starts, since both callbacks hide it.
        initProgressBar(view);
        Log.d("Done", "Start");

        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
        // Inflate the layout for this fragment
        return view;
    }

    public void init(View view) {
        LiveClassFragView = view.findViewById(R.id.LiveClassFragView);
        top_right_heading = view.findViewById(R.id.top_right_heading);
        backButton = view.findViewById(R.id.backButton);
        applicationLogo = view.findViewById(R.id.applicationLogo);
        searchStringInputField = view.findViewById(R.id.searchStringInputField);

        // All settings come from the single app preference file named by Helpers.SHARED_PREF.
        SharedPreferences prefs = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = prefs.getString("baseUrl", "");
        authToken = prefs.getString("userToken", "loggedOut");
        classID = prefs.getInt("class", 0);
        applicationLogoUrl = prefs.getString("applicationLogoUrl", "");

        // The logo is loaded only when a URL is stored, and any Glide exception is printed so the
        // rest of setup still runs.
        if (!applicationLogoUrl.equals("")) {
            try {
                Glide.with(getContext()).asBitmap().load(applicationLogoUrl).into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty stored base URL falls back to Api.BASE_URL_PREFIX, and a long toast reports the
        // fallback.
        if(BaseUrl.equals(""))
        {
            BaseUrl = Api.BASE_URL_PREFIX;
            Toast.makeText(MainActivity.context, "Base Url of GFS loaded as no institute instance available", Toast.LENGTH_LONG).show();
        }

        backButton.setVisibility(View.GONE);
    }

    /**
     * Only a stored "userValidity" of exactly 1 counts as logged in; the token is merely logged as
     * set or not set and does not affect the result.
     */
    private boolean isLoggedIn() {

        SharedPreferences prefs = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String authtoken = prefs.getString("userToken", "loggedOut");
        System.out.println("authtoken " + (authtoken.equals("loggedOut") ? "not set" : "set"));

        int userValidity = prefs.getInt("userValidity", 0);
        if (userValidity == 1) return true;
        return false;

    }

    /**
     * Runs after onCreateView on first display as well, so visibility is set twice then; it never
     * refetches, so the list stays as loaded when the view was created.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isLoggedIn()) {
            loggedInView2();
        } else {
            loggedOutView();
        }

    }

    private void loggedInView() {

        getCategories();
        LiveClassFragView.setVisibility(View.VISIBLE);

    }

    private void loggedInView2() {
        LiveClassFragView.setVisibility(View.VISIBLE);

    }

    /**
     * Logged-out state wipes the stored session and config keys, including baseUrl, so the next
     * init falls back to the default prefix.
     */
    private void loggedOutView() {
        clearAllTheSharedPreferencesValues();
        LiveClassFragView.setVisibility(View.GONE);
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        // The SpinKit Circle drawable replaces the default indeterminate spinner.
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    /**
     * Builds a new adapter over the shared list on every successful response, replacing any
     * earlier adapter.
     */
    private void initCategoryListRecyclerView(){
        System.out.println(MyClassCourses + "in recycler");
        LiveclassAdapter adapter = new LiveclassAdapter(getActivity(), liveClassesDTOArrayList, this);
        recyclerViewForMyCategories.setAdapter(adapter);
        recyclerViewForMyCategories.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


    /**
     * Example: n = 3 gives 90 * 3 + 10 = 280 dp, which is converted to pixels and set as the
     * recycler's minimum height.
     */
    private void setHeight(int n) {
        int height = 90 * n + 10;
        height = Helpers.convertDpToPixel(height);
        Log.d(TAG, "Lets change the height of recycler view");
        ViewGroup.LayoutParams LayoutParams = recyclerViewForMyCategories.getLayoutParams();
        recyclerViewForMyCategories.setMinimumHeight(height);
        recyclerViewForMyCategories.requestLayout();
    }

    /**
     * Issues one asynchronous request; the list is updated only inside the callbacks, so the
     * recycler stays empty until a response arrives.
     */
    public void getCategories() {
        Log.d(TAG, "getCategories: live class fragment classID"+classID);

        if(classID==0){
            mCategory = new ArrayList<>();
            // Retrofit rejects a base URL that does not end in "/", so the appended "api/"
            // supplies the trailing slash.
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(BaseUrl + "api/").addConverterFactory(GsonConverterFactory.create()).build();

            Api api = retrofit.create(Api.class);
            Call<List<LiveClassesDTO>> call;

            call = api.getLiveClassesForClassIsZero();

            // On Android, Retrofit runs enqueue callbacks on the main thread, so the callbacks can
            // touch views directly.
            call.enqueue(new Callback<List<LiveClassesDTO>>() {

                @Override
                public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {

                    List<LiveClassesDTO> liveClassesDTOList = response.body();

                    // Error responses carry no body
                    if (liveClassesDTOList == null) {
                        // An error response or an empty body hides the spinner and leaves the list
                        // and adapter untouched.
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // The whole response is appended first; the filtering block below replaces it
                    // only when classID is nonzero.
                    liveClassesDTOArrayList.addAll(liveClassesDTOList);

                    if(classID!=0){

                        liveClassesDTOArrayList.clear();

                        for (LiveClassesDTO liveClassesDTO: liveClassesDTOList)
                        {
                            // TextUtils.isEmpty guards against a null category id before equals.
                            // Example: with classID 5, only entries whose category id is the
                            // string "5" are kept.
                            if (!TextUtils.isEmpty(liveClassesDTO.getCategoryId()) && liveClassesDTO.getCategoryId().equals(String.valueOf(classID)))
                                {
                                    liveClassesDTOArrayList.add(liveClassesDTO);
                                }
                        }
                    }

                    initCategoryListRecyclerView();
                    Log.d("Done", " category done");
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                    // A network or parse failure only hides the spinner, so no adapter is set and
                    // nothing is reported to the user.
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }

        else {
            mCategory = new ArrayList<>();
            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(BaseUrl + "api/").
                    addConverterFactory(GsonConverterFactory.create()).
                    build();

            Api api = retrofit.create(Api.class);
            // The stored token is passed to the endpoint; it is "loggedOut" when none was saved.
            Call<List<LiveClassesDTO>> call = api.getLiveClasses(authToken);

            call.enqueue(new Callback<List<LiveClassesDTO>>() {
                @Override
                public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {

                    List<LiveClassesDTO> liveClassesDTOList = response.body();

                    // Error responses carry no body
                    if (liveClassesDTOList == null) {
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // Same handling as the classID-zero branch: append everything, then narrow to
                    // the matching category.
                    liveClassesDTOArrayList.addAll(liveClassesDTOList);

                    if(classID!=0){

                        liveClassesDTOArrayList.clear();

                        for (LiveClassesDTO liveClassesDTO: liveClassesDTOList)
                        {
                            // Entries whose category id is null or empty are skipped, and the rest
                            // must match classID exactly as a string.
                            if (!TextUtils.isEmpty(liveClassesDTO.getCategoryId()) && liveClassesDTO.getCategoryId().equals(String.valueOf(classID)))
                            {
                                liveClassesDTOArrayList.add(liveClassesDTO);
                            }
                        }
                    }

                    initCategoryListRecyclerView();
                    Log.d("Done", " category done");
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    /**
     * Each key is removed in its own editor and written synchronously with commit, so the removals
     * are on disk before the fragment continues.
     */
    private void clearAllTheSharedPreferencesValues() {
        SharedPreferences prefs = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().remove("userId").commit();
        prefs.edit().remove("userValidity").commit();
        prefs.edit().remove("userFirstName").commit();
        prefs.edit().remove("userLastName").commit();
        prefs.edit().remove("userEmail").commit();
        prefs.edit().remove("userRole").commit();
        prefs.edit().remove("userToken").commit();
        prefs.edit().remove("Courses").commit();
        prefs.edit().remove("DataLoaded").commit();
        prefs.edit().remove("baseUrl").commit();
        prefs.edit().remove("applicationLogoUrl").commit();
    }

    /**
     * Called by the adapter with an entry's URL and hands it to any app that handles ACTION_VIEW
     * for that URI.
     */
    @Override
    public void onClick(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }catch (Exception e){
            Toast.makeText(MainActivity.context, "Invalid Url", Toast.LENGTH_SHORT).show();
            Log.d(TAG, e.getMessage());
        }
    }
}
