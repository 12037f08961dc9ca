/*
 * Shows the subjects of one class as a vertical list, with a course count per subject and, in live
 * mode, a live class count too. init reads the server base URL, the token and the stored class
 * from shared preferences, reads the class from the launching intent, then starts a chain.
 * getSubjects or getDemoSubjects count courses per subject and then call getSubCategories for the
 * subject list, and getCategories adds live class counts. Each step first looks for a JSON copy in
 * shared preferences keyed by class id or grade, and only asks the server through Retrofit when
 * none is stored, saving the answer for later. Successful chains end in
 * initCategoryListRecyclerView, which builds the adapter from mSubjects, SubjectCourses and
 * liveclasseshash, so those must be filled first.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Adapters.CourseSubjectsAdapter;
import com.global.skillindia.JSONSchemas.CategorySchema;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Models.Category;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Models.DefaultImagesModel;
import com.global.skillindia.Models.PostBuyDemoRequestModel;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements CourseOnClickListner, whose onClick gets a subject id as titleName, and the buy-demo
 * dialog's listener, whose sendtext gets the form values.
 */
public class CourseSubjects extends AppCompatActivity implements CourseOnClickListner, DialogBoxForBuyDemoCourse.DialogToConfirmListner {
    private static final String TAG = "Subjects";
    /**
     * Subjects shown in the list; each is built from a CategorySchema by getSubCategories or
     * restored from its cached JSON.
     */
    private ArrayList<Category> mSubjects = new ArrayList<>();
    private ArrayList<Course> mCourses = new ArrayList<>();
    /**
     * Live classes passed in through the intent extra "subjects"; onClick filters this list, so
     * outside live mode it stays the empty initial list.
     */
    private ArrayList<LiveClassesDTO> liveClassesDTOS = new ArrayList<>();
    private RecyclerView recyclerViewForSubjects = null;
    ArrayList<String> classNames=new ArrayList<>();
    /**
     * Maps a subcategory id, kept as a String, to the number of live classes for the current
     * class; filled by getCategories and passed to the adapter only in live mode.
     */
    Hashtable<String,Integer> liveclasseshash=new Hashtable<String,Integer>();
    /**
     * Filled only by getDefaultImages, from the server answer or from the "MyPrefsFile"
     * preferences.
     */
    private String defaultImageUrl = "";
    private String defaultImageSubjectUrl="";
    Bundle extrasBundle = new Bundle();
    Hashtable<Integer, int[]> subjectWeights = new Hashtable<Integer, int[]>();
    /**
     * Maps a subcategory id to the number of courses the server returned for it; rebuilt by
     * getSubjects or getDemoSubjects and handed to the adapter.
     */
    Hashtable<Integer,Integer> SubjectCourses=new Hashtable<Integer, Integer>();
    /**
     * Scratch counter shared by every counting loop in the network callbacks; it holds no meaning
     * between calls.
     */
    int count;
    Bundle intentExtras = new Bundle();
    Bundle tempBundle = new Bundle();
    private ImageView applicationLogo;
    private String applicationLogoUrl;
    private String BaseUrl;
    private ProgressBar progressBar;
    CoordinatorLayout subjectView;
    Button refreshView;
    /**
     * Sent with the subcategory, live class and buy request calls; defaults to "loggedOut" when no
     * token is stored.
     */
    private String authToken;
    TextView subject_of_class,subject_heading;
    Button btnBuyCourse;
    /**
     * Class name from the intent, used in the heading, the dialog text and the live class cache
     * key; it is only set when the screen is not opened for live classes.
     */
    private String grade="";
    /**
     * classID comes from the intent and selects courses and subjects; category_id is the stored
     * "class" preference, forced to -1 in shop mode, and picks which endpoints are used.
     */
    private int classID=0,
               category_id=0;
    /**
     * Stays null when the intent has no extras, because only that branch assigns it.
     */
    private Boolean isForLiveClasses;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_subjects);
        initProgressBar();
        // Shown until initCategoryListRecyclerView hides it once a subject list is ready.
        progressBar.setVisibility(View.VISIBLE);
        refreshView=findViewById(R.id.refreshView);
        // init must run before the buy button listener is attached, because btnBuyCourse is only
        // looked up inside init and is null until then.
        init();
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh runs the whole setup again, but each loader finds its cached JSON first,
                // so a refresh after a successful load rebuilds the list from preferences rather
                // than asking the server.
                initProgressBar();
                init();
            }
        });
        btnBuyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * Opens the buy-demo dialog with the heading text "Class " plus the grade under the argument
     * key "TEXT"; the values the user enters come back through sendtext.
     */
    private void openDialog() {
        DialogBoxForBuyDemoCourse dialogBoxForBuyDemoCourse=new DialogBoxForBuyDemoCourse();
        Bundle bundle=new Bundle();
        bundle.putString("TEXT", "Class " + grade);
        dialogBoxForBuyDemoCourse.setArguments(bundle);
        dialogBoxForBuyDemoCourse.show(getSupportFragmentManager(),"Confirmation");
    }

    /**
     * Binds the views, loads settings and intent values, then starts the loader chain that fits
     * the current mode; onCreate calls it once and the refresh button calls it again.
     */
    public void init() {
        applicationLogo = findViewById(R.id.applicationLogo);
        recyclerViewForSubjects = findViewById(R.id.recyclerViewForMySubjects);
        subjectView = findViewById(R.id.SubjectView);
        subject_of_class=findViewById(R.id.subject_of_class_label);
        btnBuyCourse=findViewById(R.id.btnBuyCourse);

        // Settings are read from the app's own preference file, while the caches below use the
        // default preference file, so the two sets of keys never mix.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = prefs.getString("baseUrl", "");
        authToken =  prefs.getString("userToken", "loggedOut");
        category_id = prefs.getInt("class", 0);
        // In shop mode the stored class is ignored and -1 is used, which shows the buy button and,
        // further on, selects the demo course endpoint and the unauthenticated subcategory call.
        category_id = MainActivity.isShop ? -1 : category_id;
        if(category_id==-1){
            btnBuyCourse.setVisibility(View.VISIBLE);
        }else{
            btnBuyCourse.setVisibility(View.GONE);
        }
        applicationLogoUrl = prefs.getString("applicationLogoUrl", "");
        if (!applicationLogoUrl.equals("")) {

            // A failed logo load only prints the stack trace, so the screen still opens without
            // the logo.
            try {
                Glide.with(CourseSubjects.this).asBitmap()
                        .load(applicationLogoUrl).into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no stored base URL every call below would have no host, so the built-in prefix is
        // used and the user is told.
        if (BaseUrl.equals("")) {
            // Fall back to a default institute URL
            BaseUrl = Api.BASE_URL_PREFIX;
            Toast.makeText(this, "Base Url of Sample Academy loaded as no institute instance available", Toast.LENGTH_LONG).show();
        }

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // The live-classes flag splits the extras: a normal launch carries the class id and
            // name, a live launch carries the list of live classes instead.
            isForLiveClasses = getIntent().getBooleanExtra("isForLiveClasses", false);
            if (!isForLiveClasses) {
                classID = intentExtras.getInt("classID");

                grade = intentExtras.getString("class"); // Get Class Name for category

                subject_of_class.setText("Class " + grade);
            } else {
                liveClassesDTOS = getIntent().getParcelableArrayListExtra("subjects");
            }
        }

        // Outside live mode only course counts and subjects are loaded, from the demo endpoint
        // when category_id is -1. In live mode getSubjects and getCategories both run, and each
        // one rebuilds the list when it finishes, so the list is built at least twice and the last
        // one wins.
        if(MainActivity.islivee==false) {
            Log.d(TAG, "init: first if ");
            Log.d("Subjects", "init: category_id"+category_id);
            if(category_id==-1){
                getDemoSubjects(this.classID);
                Log.d(TAG, "init: second if ");
            }else{
                Log.d(TAG, "init: first else ");
                getSubjects(this.classID);
            }
        }else {
            getSubjects(this.classID);
            getCategories();
        }

    }
    /**
     * Replaces the bar's default indeterminate animation with a SpinKit Circle; the refresh button
     * calls it again before re-running init.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle sprite = new Circle();
        progressBar.setIndeterminateDrawable(sprite);
    }

    public void handleBackButton(View v) {
        super.onBackPressed();
    }


    /**
     * Builds a fresh adapter over the current mSubjects and count tables each time it runs, then
     * hides the progress bar and sizes the list. When it runs before the subjects arrive, the list
     * is empty until the next call rebuilds it.
     */
    private void initCategoryListRecyclerView() {
        progressBar.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CourseSubjects.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        CourseSubjectsAdapter adapter;
        String categoryIds="2131230888";
        // The live-mode constructor also receives the live class counts; the other one gets only
        // the course counts.
        if(MainActivity.islivee==false) {
            adapter = new CourseSubjectsAdapter(CourseSubjects.this, mSubjects, this.classID,SubjectCourses,categoryIds);
        }else {
            adapter = new CourseSubjectsAdapter(CourseSubjects.this, mSubjects, this.classID,SubjectCourses,liveclasseshash,categoryIds);
        }
        recyclerViewForSubjects.setAdapter(adapter);
        recyclerViewForSubjects.setLayoutManager(layoutManager);
        setHeight(mSubjects.size());
        System.out.println("Adapter called");

    }

    /**
     * Sets a minimum height of 90 dp per row plus 10 dp, converted to pixels, so that all rows
     * fit; for 3 rows that is 90 × 3 + 10 = 280 dp.
     */
    private void setHeight(int rows) {
        int recyclerViewMinHeight=90*rows;
        recyclerViewMinHeight=recyclerViewMinHeight+10;
        recyclerViewMinHeight=Helpers.convertDpToPixel(recyclerViewMinHeight);
        Log.d(TAG, "Lets change the height of recycler view");
        recyclerViewForSubjects.getLayoutParams();
        recyclerViewForSubjects.setMinimumHeight(recyclerViewMinHeight);
        // Asks for a new layout pass so the new minimum height takes effect right away.
        recyclerViewForSubjects.requestLayout();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fills SubjectCourses with demo course counts per subject, then loads the subjects. The cache
     * key is "demo" plus the class id; once it is stored, later calls for that class use the
     * cached counts and do not contact the server.
     */
    private void getDemoSubjects(final int classID){
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(CourseSubjects.this);
        if(!sharedPreferences.getString("demo"+classID,"").equals("")){
            String savedCourses = sharedPreferences.getString("demo"+classID, "");
            Type mapType = new TypeToken<Hashtable<Integer, Integer>>() {}.getType();
            // Gson rebuilds the Integer-keyed table from the stored JSON, which holds the map
            // written by the network branch below.
            SubjectCourses = new Gson().fromJson(savedCourses, mapType);
            getSubCategories(classID);
            // This uses whatever mSubjects holds at this moment; when getSubCategories has to go
            // to the network, initCategoryListRecyclerView sets the height again once the subjects
            // arrive.
            setHeight(mSubjects.size());
        }else{
            // The connection check only warns; the request is still sent, and onFailure shows its
            // own message if it fails.
            if(!MainActivity.checkconnection()){
                Toast.makeText(MainActivity.context,"Please check your internet connection and try again",Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.VISIBLE);

            // Long 200-second timeouts on connect, read and write let a slow server finish a large
            // course list rather than fail early.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200,TimeUnit.SECONDS)
                    .writeTimeout(200,TimeUnit.SECONDS)
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();
            Api api = retrofit.create(Api.class);
            Call<List<CourseSchema>> call = api.getDemoCourses();
            call.enqueue(new Callback<List<CourseSchema>>() {
                @Override
                public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                    // A response without a body leaves SubjectCourses, the cache and the list
                    // untouched.
                    if(response!=null && response.body()!=null){
                        List<CourseSchema> courseSchemas=response.body();
                        // The table is cleared before counting, so the counts reflect only this
                        // response; for courses with subcategory ids 5, 5 and 7 it ends as {5: 2,
                        // 7: 1}. Courses with no subcategory id are skipped.
                        SubjectCourses.clear();
                        for(CourseSchema course:courseSchemas){
                            if(course.getSubCategoryId()!=null){
                                if(SubjectCourses.containsKey(Integer.valueOf(course.getSubCategoryId()))){
                                    count = SubjectCourses.get(Integer.valueOf(course.getSubCategoryId()));
                                    count=count+1;
                                    SubjectCourses.put(Integer.valueOf(course.getSubCategoryId()),count);
                                }else{
                                    SubjectCourses.put(Integer.valueOf(course.getSubCategoryId()),1);
                                }
                            }
                        }

                        String json=new Gson().toJson(SubjectCourses);
                        // The counts are saved before the subjects are loaded, so a later refresh
                        // for this class takes the cached branch.
                        sharedPreferences.edit().putString("demo"+classID,json).apply();

                        getSubCategories(classID);
                        setHeight(mSubjects.size());
                    }
                }

                @Override
                public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                    Toast.makeText(CourseSubjects.this, "weak internet connection", Toast.LENGTH_SHORT).show();
                }
            });
        }



    }

    /**
     * Same flow as getDemoSubjects, but it asks for the courses of the given class and caches the
     * counts under the bare class id as the key.
     */
    private void getSubjects(final int classID){
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(CourseSubjects.this);
        if(!sharedPreferences.getString(String.valueOf(classID),"").equals("")){
            String savedCourses = sharedPreferences.getString(String.valueOf(classID), "");
            Type mapType = new TypeToken<Hashtable<Integer, Integer>>() {}.getType();
            SubjectCourses = new Gson().fromJson(savedCourses, mapType);
            getSubCategories(classID);
            setHeight(mSubjects.size());
        }else{
            if(!MainActivity.checkconnection()){
                Toast.makeText(MainActivity.context,"Please check your internet connection and try again",Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.VISIBLE);

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200,TimeUnit.SECONDS)
                    .writeTimeout(200,TimeUnit.SECONDS)
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();
            Api api = retrofit.create(Api.class);
            // The class id is passed to the server here, so only that class's courses are counted.
            Call<List<CourseSchema>> call = api.getCourses(classID);
            call.enqueue(new Callback<List<CourseSchema>>() {
                @Override
                public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                    if(response!=null && response.body()!=null){
                        List<CourseSchema> courseSchemas=response.body();
                        // Cleared first, so each response gives fresh counts per subcategory id,
                        // and courses with no subcategory id are not counted.
                        SubjectCourses.clear();
                        for(CourseSchema course:courseSchemas){
                            if(course.getSubCategoryId()!=null){
                                if(SubjectCourses.containsKey(Integer.valueOf(course.getSubCategoryId()))){
                                    count = SubjectCourses.get(Integer.valueOf(course.getSubCategoryId()));
                                    count=count+1;
                                    SubjectCourses.put(Integer.valueOf(course.getSubCategoryId()),count);
                                    Log.d(TAG, "onResponse: ");
                                }else{
                                    SubjectCourses.put(Integer.valueOf(course.getSubCategoryId()),1);
                                }
                            }
                        }

                        String json=new Gson().toJson(SubjectCourses);
                        // Cached under the plain class id; the demo counts use the "demo" prefix,
                        // so the two sets of counts for one class never overwrite each other.
                        sharedPreferences.edit().putString(String.valueOf(classID),json).apply();

                        getSubCategories(classID);
                        setHeight(mSubjects.size());
                    }
                }

                @Override
                public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                    Toast.makeText(CourseSubjects.this, "weak internet connection", Toast.LENGTH_SHORT).show();
                }
            });
        }



    }

    /**
     * Loads the subject list for a class into mSubjects and then builds the list view. The cache
     * key is the class id plus "subcategory", which the demo and regular paths share for the same
     * class.
     */
    private void getSubCategories(final int classID)  {
        Log.d(TAG, "getSubCategories: categoryId "+classID+"\ncategory_id"+this.category_id);
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(CourseSubjects.this);
        final  SharedPreferences.Editor editor = sharedPreferences.edit();
        if(!sharedPreferences.getString(classID+"subcategory","").equals("")){
            String subcategories=sharedPreferences.getString(classID+"subcategory","");
            Type listType = new TypeToken<ArrayList<Category>>() {}.getType();
            // The cache hit gives mSubjects a new list, while the network branches clear and
            // refill the existing list in place.
            mSubjects = new Gson().fromJson(subcategories, listType);

            initCategoryListRecyclerView();
        }else{
            Log.d(TAG, "getSubCategories: classID"+classID);
            // A real stored class uses the authenticated endpoint; category_id 0 (no stored class)
            // or -1 (shop mode) uses the endpoint that takes no token.
            if(this.category_id!=0&&category_id!=-1){
                Log.d(TAG, "getSubCategories: classID is free");
                if(!MainActivity.checkconnection()){
                    Toast.makeText(MainActivity.context,"Please check your internet connection and try again",Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.VISIBLE);

                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(200, TimeUnit.SECONDS)
                        .readTimeout(200,TimeUnit.SECONDS)
                        .writeTimeout(200,TimeUnit.SECONDS)
                        .build();

                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(BaseUrl + "api/")
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create());

                Retrofit retrofit = builder.build();
                Api api = retrofit.create(Api.class);
                Call<List<CategorySchema>> call = api.getSubCategories(authToken, this.classID);
                call.enqueue(new Callback<List<CategorySchema>>() {
                    @Override
                    public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                        if (response != null && response.body() != null) {
                            Log.d(TAG, "SubCategories fetched successfully");
                            List<CategorySchema> categorySchemas = response.body();
                            mSubjects.clear();
                            if (categorySchemas != null) {
                                for (CategorySchema m : categorySchemas) {
                                    System.out.println("CourseSubjects : " + m.getId() + " " + m.getName() + " " + m.getParent() + " " + m.getThumbnail());
                                    // Only id, name and thumbnail are kept; the fourth argument is
                                    // always 0 here, and the parent value is only printed.
                                    mSubjects.add(new Category(m.getId(), m.getName(), m.getThumbnail(), 0));
                                }


                            }

                            String json=new Gson().toJson(mSubjects);
                            // Saved before the list is built, so the next visit for this class
                            // reads it from the cache.
                            editor.putString(classID+"subcategory",json).apply();

                            initCategoryListRecyclerView();

                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                        Toast.makeText(CourseSubjects.this, "weak internet connection ", Toast.LENGTH_SHORT).show();

                    }
                });
            }else{
                Log.d(TAG, "getSubCategories: classID==-1");
                if(!MainActivity.checkconnection()){
                    Toast.makeText(MainActivity.context,"Please check your internet connection and try again",Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.VISIBLE);

                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(200, TimeUnit.SECONDS)
                        .readTimeout(200,TimeUnit.SECONDS)
                        .writeTimeout(200,TimeUnit.SECONDS)
                        .build();

                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(BaseUrl + "api/")
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create());

                Retrofit retrofit = builder.build();
                Api api = retrofit.create(Api.class);
                // This call sends no token, so it is the path used in shop mode and when no class
                // is stored.
                Call<List<CategorySchema>> call = api.getSubCategoriesForClassIDZero(this.classID);
                call.enqueue(new Callback<List<CategorySchema>>() {
                    @Override
                    public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                        if (response != null && response.body() != null) {
                            Log.d(TAG, "onResponse: response"+response.body());
                            Log.d(TAG, "SubCategories fetched successfully");
                            List<CategorySchema> categorySchemas = response.body();
                            mSubjects.clear();
                            if (categorySchemas != null) {
                                for (CategorySchema m : categorySchemas) {
                                    System.out.println("CourseSubjects : " + m.getId() + " " + m.getName() + " " + m.getParent() + " " + m.getThumbnail());
                                    mSubjects.add(new Category(m.getId(), m.getName(), m.getThumbnail(), 0));
                                    Log.d(TAG, "onResponse: mSubjects"+mSubjects);
                                    Log.d(TAG, "onResponse:  m.getId()"+ m.getId());
                                }


                            }

                            String json=new Gson().toJson(mSubjects);
                            // Stored under the same key as the authenticated branch, so whichever
                            // branch runs first for a class fills the cache for both.
                            editor.putString(classID+"subcategory",json).apply();

                            initCategoryListRecyclerView();

                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                        Toast.makeText(CourseSubjects.this, "weak internet connection ", Toast.LENGTH_SHORT).show();

                    }
                });
            }

        }

    }

    /**
     * Counts the live classes per subject for the current class into liveclasseshash and rebuilds
     * the list. The cache key is "mLiveClass" plus the grade, so it depends on grade being set
     * when it is built.
     */
    private void getCategories(){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        if(!sharedPreferences.getString("mLiveClass"+grade,"").equals("")){
            String savedLiveClasses=sharedPreferences.getString("mLiveClass"+grade,"");
            Type mapType = new TypeToken<Hashtable<String,Integer>>() {}.getType();
            // Gson restores the map with String keys, the same key type the counting loops below
            // use.
            liveclasseshash = new Gson().fromJson(savedLiveClasses, mapType);

            initCategoryListRecyclerView();
            setHeight(mSubjects.size());
        }else{
            // Without a stored class the endpoint that takes no token is used; otherwise the live
            // class list is asked for with the auth token. Neither call sets the long timeouts, so
            // the default OkHttp client timeouts apply.
            if(category_id==0){
                Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(BaseUrl + "api/")
                        .addConverterFactory(GsonConverterFactory.create());

                Retrofit retrofit = retrofitBuilder.build();
                Api api = retrofit.create(Api.class);
                Call<List<LiveClassesDTO>> listCall = api.getLiveClassesForClassIsZero();

                listCall.enqueue(new Callback<List<LiveClassesDTO>>() {
                    @Override
                    public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                        if(response!=null){
                            List<LiveClassesDTO> liveClassesDTOS = response.body();
                            // A missing body returns early, so no cache is written and the list is
                            // not rebuilt by this call.
                            if (liveClassesDTOS == null) return;
                            for (LiveClassesDTO liveClassesDTO : liveClassesDTOS) {
                                // Count live classes per subject of the current class
                                if(liveClassesDTO.getSubCategoryId()!=null){
                                    if(!TextUtils.isEmpty(liveClassesDTO.getCategoryId())){
                                        // Only live classes whose category id matches this class
                                        // are counted. With classID 12 and entries of category
                                        // "12" in subjects "3", "3" and "4" plus one of category
                                        // "9", the result is {"3": 2, "4": 1}.
                                        if(liveClassesDTO.getCategoryId().equals(String.valueOf(classID))){
                                            if(liveclasseshash.containsKey(liveClassesDTO.getSubCategoryId())){

                                                // The table values are Integers, so the stored count
                                                // is unboxed, increased by one and put back under
                                                // the same subject id.
                                                count=liveclasseshash.get(liveClassesDTO.getSubCategoryId());
                                                count=count+1;

                                                liveclasseshash.put(liveClassesDTO.getSubCategoryId(),count);

                                            }else{
                                                liveclasseshash.put(liveClassesDTO.getSubCategoryId(),1);
                                            }
                                        }
                                    }

                                }
                            }

                            String json=new Gson().toJson(liveclasseshash);
                            // The counts are written to the same default preferences file that the
                            // cached branch above reads.
                            sharedPreferences.edit().putString("mLiveClass"+grade,json).apply();

                            initCategoryListRecyclerView();
                            setHeight(mSubjects.size());
                            Log.d("Done", " category done");
                        }else {
                            getCategories();

                        }
                    }

                    @Override
                    public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                        Toast.makeText(CourseSubjects.this, "weak internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{

                Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(BaseUrl + "api/")
                        .addConverterFactory(GsonConverterFactory.create());

                Retrofit retrofit = retrofitBuilder.build();
                Api api = retrofit.create(Api.class);
                // The authenticated variant returns live classes that are not limited to this
                // class, so the category check in the loop does the filtering.
                Call<List<LiveClassesDTO>> listCall = api.getLiveClasses(authToken);

                listCall.enqueue(new Callback<List<LiveClassesDTO>>() {
                    @Override
                    public void onResponse(Call<List<LiveClassesDTO>> call, Response<List<LiveClassesDTO>> response) {
                        if(response!=null){
                            List<LiveClassesDTO> liveClassesDTOS = response.body();
                            if (liveClassesDTOS == null) return;
                            for (LiveClassesDTO liveClassesDTO : liveClassesDTOS) {
                                // Count live classes per subject of the current class
                                if(liveClassesDTO.getSubCategoryId()!=null){
                                    if(!TextUtils.isEmpty(liveClassesDTO.getCategoryId())){
                                        // Compares as strings, so the category id must be the
                                        // decimal form of classID to match.
                                        if(liveClassesDTO.getCategoryId().equals(String.valueOf(classID))){
                                            if(liveclasseshash.containsKey(liveClassesDTO.getSubCategoryId())){

                                                count=liveclasseshash.get(liveClassesDTO.getSubCategoryId());
                                                count=count+1;

                                                liveclasseshash.put(liveClassesDTO.getSubCategoryId(),count);

                                            }else{
                                                liveclasseshash.put(liveClassesDTO.getSubCategoryId(),1);
                                            }
                                        }
                                    }

                                }
                            }
                            // Caches the counts under the grade key and rebuilds the list, so the
                            // live counts appear even if the subjects arrived earlier.
                            String json=new Gson().toJson(liveclasseshash);
                            sharedPreferences.edit().putString("mLiveClass"+grade,json).apply();
                            initCategoryListRecyclerView();
                            setHeight(mSubjects.size());
                            Log.d("Done", " category done");
                        }else {
                            getCategories();

                        }
                    }

                    @Override
                    public void onFailure(Call<List<LiveClassesDTO>> call, Throwable t) {
                        Toast.makeText(CourseSubjects.this, "weak internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Gets a subject id as titleName and opens the course screen with only the live classes of
     * that subject. TextUtils.equals treats two nulls as equal and avoids a null check on the
     * DTO's id.
     */
    @Override
    public void onClick(String titleName) {
        ArrayList<LiveClassesDTO> mLiveLinks = new ArrayList<>();
        for (LiveClassesDTO liveClassesDTO : liveClassesDTOS) {
            if (TextUtils.equals(liveClassesDTO.getSubCategoryId(), titleName)) {
                mLiveLinks.add(liveClassesDTO);
            }
        }
        Intent intent = new Intent(this, CoursesActivity.class);
        // The flag is passed through unchanged, so the next screen knows whether the links are
        // live classes.
        intent.putExtra("isForLiveClasses", isForLiveClasses);
        intent.putParcelableArrayListExtra("links", mLiveLinks);
        startActivity(intent);
    }

    /**
     * Sets the default category and subject thumbnail URLs, from preferences when all six default
     * image keys are stored, or else from the server.
     */
    private void getDefaultImages() {

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Any one empty key triggers a fresh fetch of all six, so a partial set in preferences is
        // always replaced as a whole.
        if (sharedPreferences.getString("default_course_thumbnail","").equals("") ||
                sharedPreferences.getString("default_category_thumbnail","").equals("") ||
                sharedPreferences.getString("default_institute_thumbnail","").equals("") ||
                sharedPreferences.getString("default_subject_thumbnail","").equals("") ||
                sharedPreferences.getString("default_blog_thumbnail","").equals("") ||
                sharedPreferences.getString("default_institute_logo", "").equals("")) {

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();
            Api api = retrofit.create(Api.class);
            Call<DefaultImagesModel> call = api.getDefaultImages();

            call.enqueue(new Callback<DefaultImagesModel>() {
                @Override
                public void onResponse(Call<DefaultImagesModel> call, Response<DefaultImagesModel> response) {
                    DefaultImagesModel defaultImagesModel = new DefaultImagesModel();
                    defaultImagesModel = response.body();
                    // The six values are stored only when a body arrived, and apply writes them in
                    // the background.
                    if (response != null && defaultImagesModel != null) {

                        editor.putString("default_course_thumbnail", defaultImagesModel.getDefault_course_thumbnail());
                        editor.putString("default_category_thumbnail", defaultImagesModel.getDefault_category_thumbnail());
                        editor.putString("default_institute_thumbnail", defaultImagesModel.getDefault_institute_thumbnail());
                        editor.putString("default_subject_thumbnail", defaultImagesModel.getDefault_subject_thumbnail());
                        editor.putString("default_blog_thumbnail", defaultImagesModel.getDefault_blog_thumbnail());
                        editor.putString("default_institute_logo", defaultImagesModel.getDefault_institute_logo());
                        editor.apply();
                    }

                    defaultImageUrl = defaultImagesModel.getDefault_category_thumbnail();
                    defaultImageSubjectUrl=defaultImagesModel.getDefault_subject_thumbnail();
                    Log.d(TAG, "onResponse: "+defaultImagesModel.getDefault_course_thumbnail());
                    Log.d(TAG, "onResponse: "+defaultImagesModel.getDefault_category_thumbnail());
                    Log.d(TAG, "onResponse: "+defaultImagesModel.getDefault_institute_thumbnail());
                    Log.d(TAG, "onResponse: "+defaultImagesModel.getDefault_subject_thumbnail());
                    Log.d(TAG, "onResponse: "+defaultImagesModel.getDefault_blog_thumbnail());
                    Log.d(TAG, "onResponse: "+defaultImagesModel.getDefault_institute_logo());
                }

                // A failed fetch does nothing, so both default image fields keep their previous
                // values.
                @Override
                public void onFailure(Call<DefaultImagesModel> call, Throwable t) {

                }
            });

        } else {

            // Cache hit: both fields come from preferences with no network call.
            defaultImageUrl = sharedPreferences.getString("default_category_thumbnail", "");
            defaultImageSubjectUrl=sharedPreferences.getString("default_subject_thumbnail","");

        }
    }

    /**
     * Called with the dialog's form values; the request is sent only when name, message and phone
     * are all non-empty, and otherwise nothing happens and nothing is shown.
     */
    @Override
    public void sendtext(String name, String message,String phone) {
        if(!name.isEmpty() && !message.isEmpty()&&!phone.isEmpty()){
            postBuyRequest(name,message,phone);
        }
    }

    /**
     * Posts a buy or demo request for the current class. The API takes the values in the order
     * token, name, phone, message, class id, which differs from this method's parameter order.
     */
    private void postBuyRequest(String name, String message, String phone) {
        Log.d(TAG, "postBuyRequest: name" +name+"\nmessage"+message+"\n"+phone);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = retrofitBuilder.build();
        Api api = retrofit.create(Api.class);

        Log.d(TAG, "postBuyRequest: name"+name+"\nphone"+phone+"\nmessage"+message+"\ncategory_id"+this.category_id);
        Call<PostBuyDemoRequestModel>call=api.postBuyDemoRequest(authToken,name,phone,message,this.classID);
        call.enqueue(new Callback<PostBuyDemoRequestModel>() {
            @Override
            public void onResponse(Call<PostBuyDemoRequestModel> call, Response<PostBuyDemoRequestModel> response) {
                PostBuyDemoRequestModel postBuyDemoRequestModel=response.body();
                 if(postBuyDemoRequestModel!=null){
                     // Success is shown only when the status string equals "true"; any other
                     // status is just logged, and the user sees no message.
                     if(postBuyDemoRequestModel.getStatus().equals("true")){
                         Toast.makeText(CourseSubjects.this,"Submitted your query, you'll be contacted shortly",Toast.LENGTH_SHORT).show();
                     }
                     Log.d(TAG, "onResponse: "+response.body()+response.message());
                 }
            }

            @Override
            public void onFailure(Call<PostBuyDemoRequestModel> call, Throwable t) {
                // Runs only when the request could not complete, such as a network error; a server
                // reply with an error status goes to onResponse instead.
                Toast.makeText(CourseSubjects.this,"Failed to submit your query, please try again.",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
