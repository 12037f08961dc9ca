/*
 * Lists the courses that the server returns for the search text passed in the "searchString"
 * extra. onCreate reads the server root, the search text and "classID", and starts the fetch. The
 * callback caches the raw course list as JSON, turns it into Course models, and binds a new
 * CoursesAdapter. onResume fetches again when LessonActivity has set isLessonCompleted. Each fetch
 * replaces the list rather than adding to it.
 */
package com.global.skillindia.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Adapters.CoursesAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Courses whose titles match "searchString", listed with CoursesAdapter. The results are cached in
 * the default preferences under classID + "getCoursesss", where CoursesAdapter looks a clicked
 * course up.
 */
public class MyFilteredCourses extends AppCompatActivity {
    /**
     * Set by LessonActivity when a lesson's completion changes, so the results (and the lesson
     * counts cached with them) are fetched again when this screen shows.
     */
    public static boolean isLessonCompleted = false;
    RecyclerView recyclerViewForFilteredCourses;
    TextView searchResultLabel;
    private ProgressBar progressBar;
    private String BaseUrl;
    private String searchString;
    private int classID;
    /**
     * Reused on each fetch; the callback clears it before filling it again.
     */
    private ArrayList<Course> mCourses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_filtered_courses);
        recyclerViewForFilteredCourses = (RecyclerView) findViewById(R.id.recyclerViewForFilteredCourses);
        searchResultLabel = (TextView) findViewById(R.id.searchResultLabel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());

        BaseUrl = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("baseUrl", "");
        searchString = getIntent().getStringExtra("searchString");
        // Becomes 999 when the intent has no "classID"; the cache key then becomes
        // "999getCoursesss".
        classID = getIntent().getIntExtra("classID", 999);
        // For example, searchString "java" shows: Results for "java".
        searchResultLabel.setText("Results for \"" + searchString + "\"");
        getCoursesBySearchString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but the flag is false then, so the search is
        // not repeated. The flag is cleared before the fetch, so each completion triggers only one
        // reload.
        if (isLessonCompleted) {
            isLessonCompleted = false;
            getCoursesBySearchString();
        }
    }

    private void getCoursesBySearchString() {
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        // The String is wrapped in a SpannableStringBuilder, which is an Editable like the
        // EditText text that other screens pass to their Api calls.
        Call<List<CourseSchema>> call = api.getCoursesBySearchString(new SpannableStringBuilder(searchString));
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                List<CourseSchema> courses = response.body();
                // Cleared even when the body is null, so a failed reload leaves an empty list
                // instead of the old results.
                mCourses.clear();
                if (courses != null) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyFilteredCourses.this);
                    // Writes the server's course list under a key joined from classID, for example
                    // 12 gives "12getCoursesss". It is written before the adapter is bound, so a
                    // clicked course can be found in it.
                    preferences.edit().putString(classID + "getCoursesss", new Gson().toJson(courses)).apply();
                    for (CourseSchema m : courses) {
                        // Keeps the server's order; each Course is built from twelve schema
                        // fields.
                        mCourses.add(new Course(m.getId(), m.getTitle(), m.getThumbnail(), m.getLanguage(), m.getPrice(), m.getInstructorName(),
                                m.getRating(), m.getNumberOfRatings(), m.getTotalEnrollment(), m.getShareableLink(),
                                m.getCourseOverviewProvider(), m.getCourseOverviewUrl()));
                    }
                }
                // The toast does not stop the flow; the adapter below is still bound, so the
                // screen shows an empty list.
                if (mCourses.isEmpty()) {
                    Toast.makeText(MyFilteredCourses.this, "No courses found", Toast.LENGTH_SHORT).show();
                }
                // Each response builds a new adapter over the shared mCourses list rather than
                // updating the old one.
                CoursesAdapter adapter = new CoursesAdapter(MyFilteredCourses.this, mCourses, null, "", classID);
                adapter.setInitLiveClasses(false, null);
                recyclerViewForFilteredCourses.setAdapter(adapter);
                // The layout manager is set again on each response, along with the new adapter.
                recyclerViewForFilteredCourses.setLayoutManager(new LinearLayoutManager(MyFilteredCourses.this));
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MyFilteredCourses.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
