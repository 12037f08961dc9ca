/*
 * Shows the signed-in user's wishlist as a grid, and lets the user remove entries and search
 * within them. A stored flag decides login each time the view is created or resumed. When signed
 * in, a Retrofit fetch fills the grid through WishlistAdapter; when signed out, stored session
 * values are wiped and the wishlist area is hidden. The adapter calls back into
 * removeFromWishList, which sends the id to the server and fetches the list again. The last
 * fetched response is kept in myCourseSchema, and the search box filters it before handing matches
 * to CoursesActivity.
 */
package com.global.skillindia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Activities.CoursesActivity;
import com.global.skillindia.Adapters.WishlistAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.StatusSchema;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WishlistFragment extends Fragment implements WishlistAdapter.RemoveItemFromWishList {

    TextView myCoursesLabel;
    GridView myWishlistGridLayout;
    /**
     * Container for the wishlist content, visible only while signed in.
     */
    RelativeLayout myWishlistView;

    /**
     * Server root read once in init from the baseUrl preference. Each Retrofit call appends api/
     * to it, so the stored value must be an absolute address ending in a slash, or the resulting
     * base URL is malformed.
     */
    private String BaseUrl;

    Button backButton;
    Button showSearchBoxButton;
    Button hideSearchBoxButton;

    ImageView applicationLogo;

    EditText searchStringInputField;

    Editable searchString;

    private ProgressBar progressBar;

    /**
     * Raw body of the most recent wishlist response, and the only source the search filters. It is
     * replaced on every response, and becomes null for an unsuccessful one, so a search made
     * before any successful fetch finds nothing.
     */
    List<CourseSchema> myCourseSchema;

    private static final String TAG = "WishlistFragment";

    WishlistAdapter.RemoveItemFromWishList mRemoveFromWishlist;

    /**
     * init must run before initProgressBar and the login check, because loggedInView needs
     * progressBar and BaseUrl, and loggedOutView needs myWishlistView, all assigned there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View  wishlistView = inflater.inflate(R.layout.wishlist_fragment, container, false);
        init(wishlistView);

        initProgressBar(wishlistView);

        if(isLoggedIn())
            loggedInView();
        else
            loggedOutView();

        return wishlistView;
    }

    /**
     * The login check repeats on every resume, including the one right after onCreateView, so the
     * list is requested again each time the screen returns, and a sign-out made elsewhere hides
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isLoggedIn())
            loggedInView();
        else
            loggedOutView();
    }

    /**
     * Binds the views, reads the server root and wires the search controls; it reads shared
     * preferences through getContext(), so the fragment must be attached.
     */
    private void init(View wishListView){
        myWishlistGridLayout = wishListView.findViewById(R.id.myCoursesGridLayout);
        myCoursesLabel = wishListView.findViewById(R.id.myCoursesLabel);
        myWishlistView  = wishListView.findViewById(R.id.myWishlistView);
        showSearchBoxButton = wishListView.findViewById(R.id.showSearchBarButton);
        hideSearchBoxButton = wishListView.findViewById(R.id.hideSearchBarButton);
        backButton = wishListView.findViewById(R.id.backButton);

        applicationLogo = wishListView.findViewById(R.id.applicationLogo);

        searchStringInputField = wishListView.findViewById(R.id.searchStringInputField);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = sharedPreferences.getString("baseUrl", "");


        showSearchBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchBox(v);
            }
        });

        hideSearchBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBox(v);
            }
        });

        backButton.setVisibility(View.GONE);

        // Only the keyboard's search action starts a search; returning true consumes it, while any
        // other action returns false and keeps its default handling.
        searchStringInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                //For the Search Icon
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCourse();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Signed in only when userValidity is exactly 1; a missing key reads as 0, so a fresh install
     * or a cleared session counts as signed out.
     */
    private boolean isLoggedIn(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("userValidity", 0) == 1;
    }
    private void loggedInView(){
        getMyWishlist();
        myWishlistView.setVisibility(View.VISIBLE);
    }

    /**
     * The BaseUrl field keeps the value read in init even though its preference is removed here.
     */
    private void loggedOutView(){
        clearAllTheSharedPreferencesValues();
        myWishlistView.setVisibility(View.GONE);

    }

    private void initProgressBar(View progressBarView) {
        progressBar = progressBarView.findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    /**
     * Builds a new adapter for each result and passes this fragment as its RemoveItemFromWishList
     * callback, which is how removal requests reach removeFromWishList.
     */
    private void initMyWishlistGridView(ArrayList<Course> myWishlist){
        WishlistAdapter myWishlistAdapter = new WishlistAdapter(getActivity(), myWishlist, this);
        myWishlistGridLayout.invalidateViews();
        myWishlistGridLayout.setAdapter(myWishlistAdapter);
    }

    /**
     * Shows the spinner, then fetches asynchronously; an absent token falls back to the literal
     * loggedOut, which is sent as is. On Android, Retrofit delivers callbacks on the main thread,
     * so the grid and spinner are updated there directly.
     */
    public void getMyWishlist(){
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<Course> Wishlist = new ArrayList<Course>();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String userToken = sharedPreferences.getString("userToken", "loggedOut");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl +"api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        Api api = retrofit.create(Api.class);
        Call<List<CourseSchema>> wishlistCall = api.getMyWishlist(userToken);
        wishlistCall.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {

                if (response != null){
                   myCourseSchema = response.body();
                    // Each CourseSchema is copied field by field into a Course for the adapter;
                    // with a null body the loop is skipped and the grid is reset to an empty list.
                    if (myCourseSchema!=null){
                        for (CourseSchema individualCourse: myCourseSchema) {
                            Course course = new Course(individualCourse.getId(), individualCourse.getTitle(), individualCourse.getThumbnail(), individualCourse.getLanguage(), individualCourse.getPrice(),individualCourse.getInstructorName(),individualCourse.getRating(), individualCourse.getNumberOfRatings(), individualCourse.getTotalEnrollment(), individualCourse.getShareableLink(), individualCourse.getCourseOverviewProvider(), individualCourse.getCourseOverviewUrl());
                            Wishlist.add(course);
                        }

                    }
                    initMyWishlistGridView(Wishlist);
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.d(TAG, "Fetched Wishlist Successfully");

                }
            }
            // Only the spinner is hidden; the grid keeps whatever it showed before.
            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Log.d(TAG, "Wishlist Fetched Failed");
                    progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Called by the adapter with a course id. Any HTTP response, whatever its status or body,
     * leads to a refetch, and the grid is redrawn from the fresh list rather than edited locally.
     */
    @Override
    public void removeFromWishList(int id) {

         SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
         String userToken = sharedPreferences.getString("userToken", "loggedOut");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl +"api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<StatusSchema> removeFromWishlist = api.toggleWishListItems(userToken, id);
        removeFromWishlist.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                // Left before the answer came: onResume fetches the list when the screen is shown again.
                if (isAdded()) getMyWishlist();
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                // The grid is left unchanged, so the item still appears.
                Log.d(TAG, "Wishlist removed Failed");
            }
        });



    }

    /**
     * Each key is removed in its own edit and committed synchronously on the calling thread.
     * Courses and DataLoaded are dropped along with the user's session data.
     */
    private void clearAllTheSharedPreferencesValues(){

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("userId").commit();
        sharedPreferences.edit().remove("userValidity").commit();
        sharedPreferences.edit().remove("userFirstName").commit();
        sharedPreferences.edit().remove("userLastName").commit();
        sharedPreferences.edit().remove("userEmail").commit();
        sharedPreferences.edit().remove("userRole").commit();
        sharedPreferences.edit().remove("userToken").commit();
        sharedPreferences.edit().remove("Courses").commit();
        sharedPreferences.edit().remove("DataLoaded").commit();
        sharedPreferences.edit().remove("baseUrl").commit();

    }


    /**
     * Filtering happens locally over the last fetched wishlist; nothing is sent to the server.
     */
    public void searchCourse() {
        searchString = searchStringInputField.getText();
         getCourseBySearchString(searchString);


    }

    /**
     * Swaps the logo and open button for the input field and close button, focuses the field and
     * asks for the soft keyboard; hideSearchBox reverses these same steps.
     */
    public void showSearchBox(View view) {
        searchStringInputField.setVisibility(View.VISIBLE);
        searchStringInputField.setFocusableInTouchMode(true);
        searchStringInputField.requestFocus();

        applicationLogo.setVisibility(View.GONE);
        showSearchBoxButton.setVisibility(View.GONE);
        hideSearchBoxButton.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchStringInputField, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSearchBox(View view) {
        searchStringInputField.setVisibility(View.GONE);

        applicationLogo.setVisibility(View.VISIBLE);
        showSearchBoxButton.setVisibility(View.VISIBLE);
        hideSearchBoxButton.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchStringInputField.getWindowToken(), 0);

    }

    /**
     * Matches titles by case-insensitive substring, so an empty query matches every course, and
     * 'java' matches 'Intro to Java'. The matches, possibly none, go to CoursesActivity as the
     * Course extra, and the keyboard is then hidden.
     */
    private void getCourseBySearchString(Editable searchString) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<Course> searchedCourses = new ArrayList<Course>();

        if (myCourseSchema!=null){
            for (CourseSchema individualCourse: myCourseSchema) {
                if (individualCourse.getTitle().toLowerCase().contains(searchString.toString().toLowerCase())) {
                    Course course = new Course(individualCourse.getId(), individualCourse.getTitle(), individualCourse.getThumbnail(), individualCourse.getLanguage(), individualCourse.getPrice(),individualCourse.getInstructorName(),individualCourse.getRating(), individualCourse.getNumberOfRatings(), individualCourse.getTotalEnrollment(), individualCourse.getShareableLink(), individualCourse.getCourseOverviewProvider(), individualCourse.getCourseOverviewUrl());
                    searchedCourses.add(course);
                }
            }
        }
        Intent intent = new Intent(getContext(), CoursesActivity.class);
        intent.putExtra("Course", searchedCourses);
        startActivity(intent);
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchStringInputField.getWindowToken(), 0);
    }
}
