/*
 * Shows the subjects of one class as a list of cards, each paired with how many stored courses
 * belong to it. onCreate runs init, which reads the base URL, token and category from shared
 * preferences and the class id from the intent extras. It then runs getSubjects, which counts the
 * saved courses per subject and calls getSubCategories. That method loads the subject list from a
 * per-class cache in the default preferences, or otherwise from one of two endpoints, and caches
 * the result before building the adapter. mSubjects and MyClassSubjects are the state these steps
 * share with the adapter.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.global.skillindia.Adapters.MySubjectsAdapter;
import com.global.skillindia.JSONSchemas.CategorySchema;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.Models.Category;
import com.global.skillindia.Models.DefaultImagesModel;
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

public class Subjects extends AppCompatActivity {
    private static final String TAG = "Subjects";
    private ImageView applicationLogo;
    private String applicationLogoUrl, BaseUrl, authToken;
    private ProgressBar progressBar;

    /**
     * Replaced wholesale when read from the cache, or cleared and refilled by a network reply; the
     * adapter receives the list as it stands when initCategoryListRecyclerView runs.
     */
    private ArrayList<Category> mSubjects = new ArrayList<>();

    private RecyclerView recyclerViewForSubjects = null;

    private int classID;
    private String grade;
    TextView subject_of_class,subject_heading;
    CoordinatorLayout subjectView;

    Bundle mainExtras = new Bundle();
    Hashtable<Integer,int[]> cws = new Hashtable<>();
    /**
     * Maps a subject id to the number of stored courses of the current class in that subject;
     * getSubjects fills it before any adapter is built.
     */
    Hashtable<Integer, Integer> MyClassSubjects = new Hashtable<>();
    int[] arr={29,28,1,7,13,18,19};
    Bundle intentExtras = new Bundle();
    Bundle bx = new Bundle();
    /**
     * retryCount is a field, so the limit of three in getSubjects counts across every call made in
     * this activity instance.
     */
    int retryCount=0 , courseCount ;
    /**
     * Both default URLs stay empty unless getDefaultImages fills them, and the adapter takes
     * defaultImageSubjectUrl as it is at construction.
     */
    private String defaultImageUrl="";
    private String defaultImageSubjectUrl="";
    /**
     * Read from the "class" preference; its value decides which sub-category endpoint
     * getSubCategories calls.
     */
    private int category_id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        init();
        initProgressBar();
        getSubjects();
        Log.d("Done","Start");
    }


    /**
     * Loads session values from shared preferences. An empty base URL falls back to
     * Api.BASE_URL_PREFIX with a toast, and a missing token reads as "loggedOut".
     */
    public void init(){
        applicationLogo = findViewById(R.id.applicationLogo);
        recyclerViewForSubjects = findViewById(R.id.recyclerViewForMySubjects);
        subjectView =findViewById(R.id.MySubjectView);
        subject_of_class = findViewById(R.id.subject_of_class_Label);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl= sharedPreferences.getString("baseUrl","");
        category_id = sharedPreferences.getInt("class",0);
        authToken = sharedPreferences.getString("userToken", "loggedOut");
        applicationLogoUrl = sharedPreferences.getString("applicationLogoUrl","");

        // Glide loads the logo asynchronously; an exception thrown while setting up the request is
        // caught so that init still finishes.
        if(!applicationLogoUrl.equals("")){
            try {
                Glide.with(this).asBitmap().load(applicationLogoUrl).into(applicationLogo);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }


        if(BaseUrl.equals("")) {
            BaseUrl=Api.BASE_URL_PREFIX;
            Toast.makeText(this,"Base Url of GFS loaded as no institute instance available",Toast.LENGTH_LONG).show();
        }
        classID = sharedPreferences.getInt("class",0);
        classID=0;
        intentExtras=getIntent().getExtras();
        // The class id and the label come from the extras keys "classID" and "class". Without
        // extras, classID stays 0 and the label keeps its layout text.
        if(classID==0 &&  intentExtras!=null){
            grade = intentExtras.getString("class");
            classID = intentExtras.getInt("classID");

            subject_of_class.setText("Class "+grade);
        }

    }
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }


    /**
     * Opens MainActivity with "name" set to "enrolled" in the extras; this screen is not finished,
     * so it stays on the back stack.
     */
    public void handleBackButton(View view) {
            Intent intent = new Intent(Subjects.this, MainActivity.class);
            mainExtras.putString("name", "enrolled");
            intent.putExtras(mainExtras);
            startActivity(intent);



    }


    /**
     * Builds a new adapter from the current mSubjects, classID, course counts and default subject
     * image each time it runs, so a later call fully replaces what an earlier one showed.
     */
    private void initCategoryListRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        MySubjectsAdapter objectMySubjectsAdapter = new MySubjectsAdapter(this,mSubjects,classID,MyClassSubjects,defaultImageSubjectUrl);
        recyclerViewForSubjects.setAdapter(objectMySubjectsAdapter);
        recyclerViewForSubjects.setLayoutManager(layoutManager);
        System.out.println("Adapter called");
    }
    /**
     * Sets a minimum height of 90 dp per card plus 10 dp, converted to pixels: 4 cards give 370
     * dp. getSubjects calls this before any network reply arrives, so in that case the height
     * follows the list as it was then.
     */
    private void setHeight(int cardcount) {

        int cardsHeightDp = cardcount * 90;
        int minHeightPx = Helpers.convertDpToPixel(cardsHeightDp + 10);
        Log.d(TAG, "Lets change the height of recycler view");
        ViewGroup.LayoutParams params = recyclerViewForSubjects.getLayoutParams();

        recyclerViewForSubjects.setMinimumHeight(minHeightPx);
        recyclerViewForSubjects.requestLayout();
    }

    /**
     * Counts stored courses per subject for this class, then asks getSubCategories for the list.
     * The courses come from the "Courses" JSON in shared preferences; a missing key makes Gson
     * return null, which takes the retry branch.
     */
    private void getSubjects() {
        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String json=sharedPreferences.getString("Courses",null);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<CourseSchema>>(){}.getType();
        List<CourseSchema> savedCourses =gson.fromJson(json,listType);
        if (savedCourses!=null && !(savedCourses.isEmpty())) {
            // count the courses of this class per subject
            for (CourseSchema course : savedCourses) {

                // Both ids must be present and the category must equal classID as a string, and
                // subcategory ids must parse as integers or Integer.valueOf throws. For classID 5
                // and courses with ids (5,12), (5,12), (5,9) and (6,12), the map ends with 12
                // mapped to 2 and 9 mapped to 1.
                if (course.getCategoryId() != null) {
                    if (course.getSubCategoryId() != null)
                        if (course.getCategoryId().equals(String.valueOf(classID))) {

                            if (MyClassSubjects.containsKey(Integer.valueOf(course.getSubCategoryId()))) {
                                courseCount = MyClassSubjects.get(Integer.valueOf(course.getSubCategoryId()));
                                courseCount += 1;
                                MyClassSubjects.put(Integer.valueOf(course.getSubCategoryId()), courseCount);
                            } else {

                                MyClassSubjects.put(Integer.valueOf(course.getSubCategoryId()), 1);
                            }
                        }
                }

            }
        }
        else {

            // retry while no courses are stored, up to three times
            retryCount++;
            // Each retry re-reads the same preference and recurses; once retryCount reaches 3, no
            // further call is made and the spinner is hidden.
            if(retryCount<3){
            getSubjects();}
            if(retryCount==3){
                    progressBar.setVisibility(View.INVISIBLE);
                }

        }

        getSubCategories();
        setHeight(mSubjects.size());
        // The spinner is hidden here even when getSubCategories has just started a network
        // request, so it is not shown while that request is pending.
        progressBar.setVisibility(View.INVISIBLE);


    }

    /**
     * A non-empty cache entry under "mSubject" plus the class id, kept in the default preferences
     * rather than Helpers.SHARED_PREF, skips the network; class 7 uses "mSubject7". Once a reply
     * has been cached for a class, this method always reads that class's list from the cache.
     */
    private void getSubCategories() {

SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
if(!preferences.getString("mSubject"+classID,"").equals(""))
{
    String json = preferences.getString("mSubject"+classID, "");
    Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<Category>>() {
    }.getType();
    mSubjects = gson.fromJson(json, listType);
    initCategoryListRecyclerView();

}else{
    Log.d(TAG, "getSubCategories: classID subjects " + classID);

    // A category of 0 or -1 calls the endpoint that takes only the class id; any other category
    // sends authToken with the class id.
    if(category_id==0||category_id==-1){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        Call<List<CategorySchema>> call = retrofit.create(Api.class)
                .getSubCategoriesForClassIDZero(classID);

        call.enqueue(new Callback<List<CategorySchema>>() {
            @Override
            public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                // A null body leaves mSubjects and the shown list unchanged. Otherwise the list is
                // cleared before refilling so that repeated replies do not stack up entries.
                if (response != null && response.body() != null) {
                    Log.d(TAG, "SubCategories fetched successfully");
                    List<CategorySchema> res = response.body();
                    mSubjects.clear();
                    if (res != null) {
                        for (CategorySchema categorySchema : res) {

                            // Null entries in the reply are skipped rather than turned into cards.
                            if (categorySchema != null) {

                                System.out.println("SUb categoreis " + categorySchema.getId() + " " + categorySchema.getName()
                                        + " " + categorySchema.getParent() + " " + categorySchema.getThumbnail());
                                mSubjects.add(new Category(categorySchema.getId(), categorySchema.getName(), categorySchema.getThumbnail(), 0));
                            }
                        }
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(mSubjects);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Subjects.this);
                    // apply() writes in the background; this cache entry is what the next visit to
                    // this class reads instead of calling the server.
                    preferences.edit().putString("mSubject" + classID, json).apply();


                    initCategoryListRecyclerView();
                }
            }


            @Override
            public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                // Nothing is cached on failure, so the next visit to this class sends the request
                // again.
                Toast.makeText(Subjects.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }else {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        Call<List<CategorySchema>> call = retrofit.create(Api.class)
                .getSubCategories(authToken, classID);

        call.enqueue(new Callback<List<CategorySchema>>() {
            @Override
            public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                // Handled as in the branch above; both branches write the same cache key, so a
                // later visit reads the list the same way whichever endpoint filled it.
                if (response != null && response.body() != null) {
                    Log.d(TAG, "SubCategories fetched successfully");
                    List<CategorySchema> res = response.body();
                    mSubjects.clear();
                    if (res != null) {
                        for (CategorySchema categorySchema : res) {

                            if (categorySchema != null) {

                                System.out.println("SUb categoreis " + categorySchema.getId() + " " + categorySchema.getName()
                                        + " " + categorySchema.getParent() + " " + categorySchema.getThumbnail());
                                mSubjects.add(new Category(categorySchema.getId(), categorySchema.getName(), categorySchema.getThumbnail(), 0));
                            }
                        }
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(mSubjects);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Subjects.this);
                    preferences.edit().putString("mSubject" + classID, json).apply();


                    initCategoryListRecyclerView();
                }
            }


            @Override
            public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
                Toast.makeText(Subjects.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
    }




    @Override
    public void onBackPressed() {
        // Back only finishes this screen and returns to the one below, whereas handleBackButton
        // starts MainActivity.
        finish();
    }
    /**
     * Takes the course and subject default image URLs from "MyPrefsFile" only when all six
     * default-image keys are non-empty. Otherwise it fetches all six, stores them, and sets the
     * two fields from the reply.
     */
    private void getDefaultImages() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The editor is created before the request and used inside the callback when the reply
        // arrives.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if ((!sharedPreferences.getString("default_course_thumbnail","").equals("")) &&
                (!sharedPreferences.getString("default_category_thumbnail","").equals("")) &&
                (!sharedPreferences.getString("default_institute_thumbnail","").equals("")) &&
                (!sharedPreferences.getString("default_subject_thumbnail","").equals("")) &&
                (!sharedPreferences.getString("default_blog_thumbnail","").equals("")) &&
                (!sharedPreferences.getString("default_institute_logo","").equals(""))
        ) {
            defaultImageUrl = sharedPreferences.getString("default_course_thumbnail","");
            defaultImageSubjectUrl = sharedPreferences.getString("default_subject_thumbnail","");

        }
        else {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Call<DefaultImagesModel> call = retrofit.create(Api.class).getDefaultImages();

            call.enqueue(new Callback<DefaultImagesModel>() {
                @Override
                public void onResponse(Call<DefaultImagesModel> call, Response<DefaultImagesModel> response) {

                    DefaultImagesModel model = new DefaultImagesModel();
                    model = response.body();

                    if (response != null && model != null) {
                        editor.putString("default_course_thumbnail", model.getDefault_course_thumbnail());
                        editor.putString("default_category_thumbnail", model.getDefault_category_thumbnail());
                        editor.putString("default_institute_thumbnail", model.getDefault_institute_thumbnail());
                        editor.putString("default_subject_thumbnail", model.getDefault_subject_thumbnail());
                        editor.putString("default_blog_thumbnail", model.getDefault_blog_thumbnail());
                        editor.putString("default_institute_logo", model.getDefault_institute_logo());
                        editor.apply();
                    }
                    // A null body returns before the fields change, so they keep their empty or
                    // earlier values; onFailure leaves them unchanged as well.
                    if (model == null) {
                        return;
                    }
                    defaultImageUrl = model.getDefault_course_thumbnail();
                    defaultImageSubjectUrl = model.getDefault_subject_thumbnail();

                    Log.d(TAG, "onResponse: " + model.getDefault_course_thumbnail());
                    Log.d(TAG, "onResponse: " + model.getDefault_category_thumbnail());
                    Log.d(TAG, "onResponse: " + model.getDefault_institute_thumbnail());
                    Log.d(TAG, "onResponse: " + model.getDefault_subject_thumbnail());
                    Log.d(TAG, "onResponse: " + model.getDefault_blog_thumbnail());
                    Log.d(TAG, "onResponse: " + model.getDefault_institute_logo());
                }

                @Override
                public void onFailure(Call<DefaultImagesModel> call, Throwable t) {

                }
            });
        }

    }
}
