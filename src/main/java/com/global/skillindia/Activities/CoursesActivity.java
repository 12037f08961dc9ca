/*
 * Chooses its list from the extras. A live-class list is shown as is. A ready course list is shown
 * at once while the catalog of all courses loads for CoursesAdapter. Otherwise a subject's courses
 * are filtered out of a class catalog. getCourses uses the catalog cached in the default
 * preferences when a cached copy parses; otherwise it fetches the catalog and caches the reply
 * before showing it. The adapter gets the courses, live classes, default thumbnail and class, and
 * takes this activity as the listener whose onClick opens a link.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Adapters.CoursesAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists courses with CoursesAdapter. The extras pick the list: "Course" (a ready list of courses
 * of any class, looked up on click in the catalog of all courses, class 0), "subject" and
 * "classID" (the class's courses of that subject). A catalog is cached in the default preferences
 * under classID + "getCoursesss", or "getDemoCourses" for a class in shop mode, as CoursesAdapter
 * reads them. With "isForLiveClasses" and "links" it lists live classes.
 */
public class CoursesActivity extends AppCompatActivity implements CourseOnClickListner {
    private static final String TAG = "CoursesActivity";
    private ArrayList<Course> mCourses = new ArrayList<>();
    private ArrayList<LiveClassesDTO> liveClasses = new ArrayList<>();
    private RecyclerView recyclerViewForCourses;
    private ProgressBar progressBar;
    private String BaseUrl;
    /**
     * Read from a separate preferences file, "MyPrefsFile", and handed to the adapter. It is empty
     * when nothing is saved.
     */
    private String defaultImageUrl;
    private boolean isForLiveClasses;
    /**
     * Subject and class come from the extras. Subject only filters the subject list, while grade
     * also picks the cache key and is passed to the adapter.
     */
    private int subject;
    private int grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        recyclerViewForCourses = findViewById(R.id.recyclerViewForCourses);
        progressBar = findViewById(R.id.progressBar);
        Circle sprite = new Circle();
        progressBar.setIndeterminateDrawable(sprite);

        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = prefs.getString("baseUrl", "");
        grade = prefs.getInt("class", 0);
        defaultImageUrl = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("default_course_thumbnail", "");

        Bundle extras = getIntent().getExtras();
        // With no extras nothing is loaded and the list stays empty.
        if (extras != null) {
            isForLiveClasses = extras.getBoolean("isForLiveClasses", false);
            if (isForLiveClasses) {
                // Live classes need no fetch, and the course list stays empty.
                liveClasses = getIntent().getParcelableArrayListExtra("links");
                initCoursesRecyclerView();
            } else if (extras.containsKey("Course")) {
                mCourses = (ArrayList<Course>) getIntent().getSerializableExtra("Course");
                // These courses may be of any class: a clicked one is looked up in the catalog of
                // all courses (class 0), which is fetched if not cached.
                grade = 0;
                initCoursesRecyclerView();
                getCourses();
            } else {
                // A missing "subject" or "classID" extra reads as 0.
                subject = extras.getInt("subject");
                grade = extras.getInt("classID");
                getCourses();
            }
        }
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Shown by CoursesAdapter while a clicked course is being resolved and enrolled.
     */
    public void showRecyclerProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the bar that showRecyclerProgressBar may have left visible when the user comes
        // back from a screen opened from the list.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Resolves the catalog for grade. In shop mode any class other than 0 uses the shared demo
     * catalog; otherwise the class uses its own. So grade 5 reads "5getCoursesss", or
     * "getDemoCourses" in shop mode, and grade 0 always reads "0getCoursesss".
     */
    private void getCourses() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean demo = MainActivity.isShop && grade != 0;
        String cacheKey = demo ? "getDemoCourses" : grade + "getCoursesss";
        String json = preferences.getString(cacheKey, "");
        Type type = new TypeToken<List<CourseSchema>>() {
        }.getType();
        // Gson returns null for the empty default, so a missing cache entry falls through to the
        // network. A cached list, even an empty one, is used without refetching.
        List<CourseSchema> cachedCourses = new Gson().fromJson(json, type);
        if (cachedCourses != null) {
            showSubjectCourses(cachedCourses);
            return;
        }

        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        // The demo catalog takes no class argument; the class catalog is requested by grade.
        Call<List<CourseSchema>> call = demo ? api.getDemoCourses() : api.getCourses(grade);
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                List<CourseSchema> listOfCourses = response.body();
                if (listOfCourses != null) {
                    // Only a parsed body is cached, under the same key it was read from, so the
                    // next call for that key skips the network.
                    preferences.edit().putString(cacheKey, new Gson().toJson(listOfCourses)).apply();
                    showSubjectCourses(listOfCourses);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(CoursesActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(CoursesActivity.this, "weak internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSubjectCourses(List<CourseSchema> listOfCourses) {
        // A ready list was already shown in onCreate. Here the catalog is only cached for the
        // adapter, so just the progress bar is hidden.
        if (getIntent().hasExtra("Course")) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        mCourses.clear();
        for (CourseSchema m : listOfCourses) {
            // Courses are matched by comparing the subject number as text with the sub category
            // id, so subject 12 keeps "12" but not "012". Null entries are skipped.
            if (m == null || !String.valueOf(subject).equals(m.getSubCategoryId())) {
                continue;
            }
            mCourses.add(new Course(m.getId(), m.getTitle(), m.getThumbnail(), m.getLanguage(), m.getPrice(), m.getInstructorName(), m.getRating(), m.getNumberOfRatings(), m.getTotalEnrollment(), m.getShareableLink(), m.getCourseOverviewProvider(), m.getCourseOverviewUrl()));
        }
        initCoursesRecyclerView();
    }

    private void initCoursesRecyclerView() {
        progressBar.setVisibility(View.INVISIBLE);
        // A new adapter replaces any earlier one. Hiding the bar here ends the loading indicator
        // on each path that reaches the list.
        CoursesAdapter adapter = new CoursesAdapter(this, mCourses, liveClasses, defaultImageUrl, grade);
        adapter.setInitLiveClasses(isForLiveClasses, this);
        recyclerViewForCourses.setAdapter(adapter);
        recyclerViewForCourses.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(String URL) {
        try {
            // YouTube links open in the in-app player, anything else in an external viewer
            String pattern = "http(?:s?):\\/\\/(?:www\\.)?youtu(?:be\\.com\\/watch\\?v=|\\.be\\/)([\\w\\-\\_]*)(&(amp;)?[\\w\\?=]*)?";
            // find accepts a match anywhere in the string, so a YouTube watch or youtu.be address
            // with extra text around it still opens in the player.
            Matcher matcher = Pattern.compile(pattern).matcher(URL);
            if (matcher.find()) {
                Intent intent = new Intent(CoursesActivity.this, YouTubePlayerActivity.class);
                intent.putExtra("Url", URL);
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
            }
        } catch (Exception e) {
            // Any exception here, such as no app being able to view the address, ends in this
            // toast.
            Toast.makeText(getApplicationContext(), "Invalid Url", Toast.LENGTH_SHORT).show();
        }
    }
}
