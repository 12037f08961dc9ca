/*
 * Shows a paged list of notices for a signed-in user, plus a header search box that opens the
 * filtered course screen. Notices come from getNotice, which either parses a JSON copy cached in
 * shared preferences under "mNotices" or requests them for the stored class and caches the reply.
 * Either path hands the full list to initNoticeListRecyclerView. That method and fetchdata copy
 * windows of 50 from mNotice into myNotice, the list handed to the adapter, and move the shared
 * prev/next bounds forward each time. onResume and the refresh button both reset those bounds and
 * the visible list before calling getNotice, and refresh also drops the cache so the request goes
 * to the server.
 */
package com.global.skillindia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.global.skillindia.Activities.MyFilteredCourses;
import com.global.skillindia.Adapters.NoticeAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.NoticeResultSchema;
import com.global.skillindia.Models.Blog;
import com.global.skillindia.Models.Notice;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BlogFragment extends Fragment {
    private RelativeLayout BlogFragView;
    private static final String TAG = "BlogFragment";
    SharedPreferences preferences;
    private ArrayList<Blog> mBlogs=new ArrayList<>();
    private RecyclerView recyclerViewForBlogs=null;
    Button showSearchBoxButton;
    ImageView applicationLogo;
    Button hideSearchBoxButton;
    EditText searchStringInputField;
    Button refreshView;
    private String applicationLogoUrl;
    Button backButton;
    private String BaseUrl;
    ScrollView homePageScrollView;
    TextView top_right_heading;
    Hashtable<Integer,Integer> MyClassCourses=new Hashtable<>();
    Editable searchString;
    Bundle searchExtras=new Bundle();
    private ProgressBar progressBar;
    int k;
    /**
     * Counts the empty replies getNotice has seen; it is a field, so it keeps counting across
     * calls.
     */
    int count=0;
    /**
     * Every notice loaded from the cache or the server; the adapter is given myNotice, never this
     * list.
     */
    private ArrayList<NoticeResultSchema> mNotice = new ArrayList<>();
    NoticeAdapter adapter;
    List<CourseSchema> MyCourses;
    /**
     * Set on any scroll-state change and cleared when a page load starts, so a gesture that
     * reaches the end starts one load.
     */
    boolean isscrolling=false;
    int currentitems,totalitems,scrolledoutitems;
    LinearLayoutManager manager;
    /**
     * prev and next bound the half-open window [prev, next) of mNotice copied on the next page
     * load; both always step by 50 together.
     */
    int prev=0;
    int next=50;
    /**
     * The slice of mNotice shown so far, handed to the adapter; onResume and refresh clear it and
     * notify the adapter instead of making a new list.
     */
    ArrayList<NoticeResultSchema> myNotice = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.blog_fragment, container, false);
        refreshView=view.findViewById(R.id.refreshView);
        // init must run before the login check: it reads baseUrl from preferences, and
        // loggedOutView removes that key.
        init(view);
        initProgressBar(view);
        if (isLoggedIn()) {
            loggedInView();
        }
        else {
            loggedOutView();
        }
        // getNotice reads this field, so it has to be set here, before onResume can call
        // getNotice.
        preferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);


        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MainActivity.checkconnection()){
                    Toast.makeText(MainActivity.context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
                else{
                   // Start paging again from the first 50 and empty the visible list, so no old
                   // rows stay on screen while the request runs.
                   prev=0;
                   next=50;
                   myNotice.clear();
                   if(adapter!=null) adapter.notifyDataSetChanged();
                   // With the cached JSON removed, getNotice skips its cache branch and asks the
                   // server.
                   preferences.edit().remove("mNotices").apply();
                    getNotice();
                }
            }
        });
        return view;
    }

    public void init(View view) {
        recyclerViewForBlogs=view.findViewById(R.id.recyclerViewForBlogs);
        BlogFragView=view.findViewById(R.id.BlogFragView);
        showSearchBoxButton=view.findViewById(R.id.showSearchBarButton);
        hideSearchBoxButton=view.findViewById(R.id.hideSearchBarButton);
        backButton=view.findViewById(R.id.backButton);
        applicationLogo=view.findViewById(R.id.applicationLogo);
        searchStringInputField=view.findViewById(R.id.searchStringInputField);
        homePageScrollView=view.findViewById(R.id.homePageScrollView);
        SharedPreferences sharedPreferences=getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl=sharedPreferences.getString("baseUrl","");
        applicationLogoUrl=sharedPreferences.getString("applicationLogoUrl","");
        // An empty URL, including a missing key, leaves the layout's own logo in place; any
        // exception from the Glide call is only printed.
        if(!applicationLogoUrl.equals("")){
            try {
                Glide.with(getContext()).asBitmap().load(applicationLogoUrl).into(applicationLogo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        backButton.setVisibility(View.GONE);
        // The keyboard's search action runs the search with the typed text.
        searchStringInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCourse();
                    return true;
                }
                return false;
            }
        });
    }



    /**
     * Signed in only when the stored userValidity int is exactly 1; a missing key reads as 0 and
     * counts as signed out.
     */
    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences= getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        System.out.println(sharedPreferences.getString("userToken","loggedOut"));
        int validity=sharedPreferences.getInt("userValidity",0);
        if(validity==1)
            return true;
        else
            return false;
    }

    private void loggedInView() {
        BlogFragView.setVisibility(View.VISIBLE);
    }
    private void loggedInView2() {
        BlogFragView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the stored user data first, then hides the notice layout.
     */
    private void loggedOutView() {
        clearAllTheSharedPreferencesValues();
        BlogFragView.setVisibility(View.GONE);
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }
    /**
     * Sets the list's minimum height to 90 dp per row plus 10 dp, passed through
     * Helpers.convertDpToPixel; 3 notices give 280 dp. Callers pass mNotice.size(), the full
     * count, not the number shown.
     */
    private void setHeight(int len) {
        int rowHeightDp=90;
        int minHeightPx=Helpers.convertDpToPixel(rowHeightDp*len+10);
        Log.d(TAG, "Lets change the height of recycler view");
        ViewGroup.LayoutParams params=recyclerViewForBlogs.getLayoutParams();
        recyclerViewForBlogs.setMinimumHeight(minHeightPx);
        recyclerViewForBlogs.requestLayout();
    }



    /**
     * Copies the next window of mNotice into myNotice, skipping indexes past its end, then binds a
     * new adapter and layout manager. With 120 notices the first call adds 0 to 49 and leaves prev
     * at 50 and next at 100; with 30 notices all 30 are added.
     */
    private void initNoticeListRecyclerView() {
       for(int i=prev;i<next;i++){
           if(i<mNotice.size()) myNotice.add(mNotice.get(i));

       }
       prev+=50;
       next+=50;
        progressBar.setVisibility(View.GONE);

        adapter = new NoticeAdapter(getActivity(), myNotice);
        recyclerViewForBlogs.setAdapter(adapter);
        // Kept in a field because the scroll listener reads its counts.
        manager=new LinearLayoutManager(getContext());

        recyclerViewForBlogs.setLayoutManager(manager);


        // Replaces the listener that an earlier call added.
        recyclerViewForBlogs.clearOnScrollListeners();
        recyclerViewForBlogs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isscrolling=true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentitems=manager.getChildCount();
                totalitems=manager.getItemCount();
                scrolledoutitems=manager.findFirstVisibleItemPosition();

                // Paging stops once prev passes the end of mNotice: with 120 notices, after the
                // windows starting at 0, 50 and 100, prev is 150 and no more pages load.
                if(prev<mNotice.size()){
                    // Visible children plus the first visible position equals the item count only
                    // when the last item is on screen, e.g. 8 children from position 42 of 50
                    // items.
                    if(isscrolling && (currentitems+scrolledoutitems==totalitems)){
                        isscrolling=false;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchdata();
                    }
                }

            }

        });
    }
    /**
     * Shows the spinner, then five seconds later, on the main thread where the scroll callback
     * runs, appends the next window of up to 50 notices, advances prev and next and refreshes the
     * adapter.
     */
    private void fetchdata()
    {
        progressBar.setVisibility(View.VISIBLE);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(int j=prev;j<next;j++){
                    if(j<mNotice.size()) myNotice.add(mNotice.get(j));

                }
                prev+=50;
                next+=50;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.INVISIBLE);

            }
        },5000);

    }


    /**
     * Removes each stored user, course and server key with its own synchronous commit, one write
     * per key; the cached notices under mNotices are not among these keys.
     */
    private void clearAllTheSharedPreferencesValues(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences(Helpers.SHARED_PREF,Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("userId").commit();
        sharedPreferences.edit().remove("userValidity").commit();
        sharedPreferences.edit().remove("userFirstName").commit();
        sharedPreferences.edit().remove("userLastName").commit();
        sharedPreferences.edit().remove("userEmail").commit();
        sharedPreferences.edit().remove("userPassword").commit();
        sharedPreferences.edit().remove("userRole").commit();
        sharedPreferences.edit().remove("userToken").commit();
        sharedPreferences.edit().remove("Courses").commit();
        sharedPreferences.edit().remove("DataLoaded").commit();
        sharedPreferences.edit().remove("baseUrl").commit();
        sharedPreferences.edit().remove("applicationLogoUrl").commit();

    }
    public void searchCourse() {
        searchString = searchStringInputField.getText();
        getCourseBySearchString(searchString);
    }
    /**
     * The field is made focusable and focused before showSoftInput, because the keyboard attaches
     * to the focused view.
     */
    public void showSearchBox(@Nullable View view) {
        searchStringInputField.setVisibility(View.VISIBLE);
        searchStringInputField.setFocusableInTouchMode(true);
        searchStringInputField.requestFocus();
        applicationLogo.setVisibility(View.GONE);
        showSearchBoxButton.setVisibility(View.GONE);
        hideSearchBoxButton.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchStringInputField, InputMethodManager.SHOW_IMPLICIT);

    }
    /**
     * Reverses showSearchBox and closes the keyboard through the field's window token.
     */
    public void hideSearchBox(@Nullable View view) {
        searchStringInputField.setVisibility(View.GONE);
        applicationLogo.setVisibility(View.VISIBLE);
        showSearchBoxButton.setVisibility(View.VISIBLE);
        hideSearchBoxButton.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchStringInputField.getWindowToken(), 0);
    }
    /**
     * Fills the shared searchExtras bundle, so each search overwrites the previous keys, with the
     * fixed value 999 for classID and subject plus the typed text, then starts MyFilteredCourses.
     */
    private void getCourseBySearchString(Editable searchString) {
        Intent intent=new Intent(getContext(), MyFilteredCourses.class);
        searchExtras.putInt("classID",999);
        searchExtras.putInt("subject",999);
        searchExtras.putString("searchString",searchString.toString());
        intent.putExtras(searchExtras);
        startActivity(intent);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchStringInputField.getWindowToken(), 0);
    }
    /**
     * A non-empty mNotices string is taken as the Gson form of the notice list and parsed back
     * without any request.
     */
    private void getNotice() {
        if(!preferences.getString("mNotices", "").equals("")){
            String json = preferences.getString("mNotices", "");
            Type type = new TypeToken<ArrayList<NoticeResultSchema>>(){}.getType();
            mNotice = new Gson().fromJson(json, type);
            initNoticeListRecyclerView();
            setHeight(mNotice.size());
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
            // BaseUrl comes from preferences; Retrofit needs a base URL ending in a slash, which
            // the api/ suffix supplies, and rejects one it cannot parse.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl+"api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Api api = retrofit.create(Api.class);
            // Asks for the notices of the stored class id, or -1 when none is stored.
            Call<Notice> call = api.getNotices((preferences.getInt("class",-1)));

            // Retrofit runs these callbacks on Android's main thread, and the view updates below
            // depend on that.
            call.enqueue(new Callback<Notice>() {
                @Override
                public void onResponse(Call<Notice> call, Response<Notice> response) {
                    if(!Helpers.isEmpty(response)){
                        Notice noticeResponse=response.body();
                        if(!Helpers.isEmpty(noticeResponse)){
                            // Cleared first so the list holds only this reply; results that
                            // Helpers.isEmpty rejects are skipped.
                            mNotice.clear();
                            // Copy the API results into the local notice list
                            for(NoticeResultSchema noticeResult:noticeResponse.getResult()){
                                if(!Helpers.isEmpty(noticeResult)){

                                    mNotice.add(new NoticeResultSchema(noticeResult.getId(), noticeResult.getTitle(), noticeResult.getContent(),
                                                        noticeResult.getCreated_at(), noticeResult.getUpdated_at(), noticeResult.getUserid(), noticeResult.getUser()));
                                }
                            }
                            // Caching the copied list lets the next getNotice, for example from
                            // onResume, skip the request until refresh removes the cache.
                            Gson gson = new Gson();
                            String json = gson.toJson(mNotice);
                            preferences.edit().putString("mNotices", json).apply();
                            initNoticeListRecyclerView();
                            setHeight(mNotice.size());
                        }
                        else{
                            // An empty body sends a new request while count is below 3: counts 1
                            // and 2 retry, and at 3 the spinner is hidden with nothing shown.
                            count++;
                            if(count<3) getNotice();
                            if(count==3)   progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                @Override
                public void onFailure(Call<Notice> call, Throwable t) {
                    // On failure only the spinner is hidden; the list keeps whatever it already
                    // showed.
                    Log.d(TAG,"BlogSchema Fetching Failed"+t.getMessage());
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // update your data list here
        progressBar.setVisibility(View.VISIBLE);
        // Resets paging and the visible list on every resume, so notices are rebuilt from the
        // first 50 rather than appended to the old ones. A signed-out user's notices stay hidden
        // and are not fetched: loggedOutView removed the stored base URL.
        prev = 0;
        next = 50;
        myNotice.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (isLoggedIn()) getNotice();
    }
}
