/*
 * Shows two lists built from the JSON course list kept under "Courses" in shared preferences:
 * distinct class ids with how many saved courses fall in each, and course titles. onCreateView
 * starts two independent network calls; the category call fills classNames, the course call
 * overwrites the saved JSON, and each redraws both lists through showMyCourses when its reply has
 * a body, so the lists come out right whichever reply arrives first. onResume redraws from storage
 * as well. A class row opens Subjects with the class name and id; a course row converts its
 * CourseSchema into a MyCourse for LessonActivity.
 */
package com.global.skillindia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Activities.LessonActivity;
import com.global.skillindia.Activities.Subjects;
import com.global.skillindia.JSONSchemas.CategorySchema;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.Models.MyCourse;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The user's enrolled courses, from the "Courses" list that sign-in saved and refreshed from the
 * server. The classes they belong to are listed with their course counts (a class opens Subjects,
 * which lists its subjects), and each course opens its lessons.
 */
public class MyCourseFragment extends Fragment {
    ListView myClassesListView, myCoursesListView;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private String BaseUrl;
    private String authToken;
    /**
     * Replaced on each redraw; its order matches the rows of myCoursesListView.
     */
    private List<CourseSchema> myCourses = new ArrayList<>();
    /**
     * Class id to display name, filled from the category reply; until it arrives, rows show the
     * bare id.
     */
    private Hashtable<Integer, String> classNames = new Hashtable<>();
    /**
     * Class ids in the order shown in myClassesListView, so a row's position maps back to its id
     * on click.
     */
    private ArrayList<Integer> classIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_course, container, false);
        myClassesListView = (ListView) view.findViewById(R.id.myClassesListView);
        myCoursesListView = (ListView) view.findViewById(R.id.myCoursesListView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());

        preferences = getContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = preferences.getString("baseUrl", "");
        // Both values are read once here; baseUrl serves every call through api(), and userToken,
        // or "loggedOut" when unset, is sent as the course call's token.
        authToken = preferences.getString("userToken", "loggedOut");

        myClassesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int classID = classIds.get(position);
                Intent intent = new Intent(getContext(), Subjects.class);
                // Falls back to the id as text when the names have not arrived or lack this id.
                intent.putExtra("class", classNames.containsKey(classID) ? classNames.get(classID) : String.valueOf(classID));
                intent.putExtra("classID", classID);
                startActivity(intent);
            }
        });
        myCoursesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openLessons(myCourses.get(position));
            }
        });

        // The two calls are independent and may finish in either order; each reply redraws on its
        // own.
        getClassNames();
        getMyCourses();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lessons ticked meanwhile are in the saved courses.
        showMyCourses();
    }

    /**
     * Lists the saved courses and, per class, how many of them it holds.
     */
    private void showMyCourses() {
        // A reply can arrive after the fragment has been replaced.
        if (getContext() == null) return;
        Type type = new TypeToken<List<CourseSchema>>() {
        }.getType();
        List<CourseSchema> saved = new Gson().fromJson(preferences.getString("Courses", null), type);
        // A missing key makes Gson return null, which is shown as empty lists.
        myCourses = saved != null ? saved : new ArrayList<CourseSchema>();

        Map<Integer, Integer> classCounts = new LinkedHashMap<>();
        ArrayList<String> courseTitles = new ArrayList<>();
        for (CourseSchema course : myCourses) {
            courseTitles.add(course.getTitle());
            // Courses without a category id are still listed by title but counted under no class.
            if (course.getCategoryId() != null) {
                Integer classID = Integer.valueOf(course.getCategoryId());
                // LinkedHashMap keeps classes in the order their first course appears; e.g.
                // courses in classes 5, 3, 5 give keys 5 then 3 with counts 2 and 1.
                classCounts.put(classID, classCounts.containsKey(classID) ? classCounts.get(classID) + 1 : 1);
            }
        }
        classIds = new ArrayList<>(classCounts.keySet());
        ArrayList<String> classRows = new ArrayList<>();
        for (Integer classID : classIds) {
            String name = classNames.containsKey(classID) ? classNames.get(classID) : String.valueOf(classID);
            // E.g. class 5 named "Ten" with 2 courses gives "Class Ten (2 Courses)".
            classRows.add("Class " + name + " (" + classCounts.get(classID) + " Courses)");
        }
        // Both adapters are rebuilt on each call, and classIds was replaced just before, keeping
        // row positions and ids aligned.
        myClassesListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, classRows));
        myCoursesListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, courseTitles));
    }

    private Api api() {
        // A new Retrofit client is built per call with Gson parsing; BaseUrl must end with a slash
        // for "api/" to join it as a path.
        return new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    private void getClassNames() {
        Call<List<CategorySchema>> call = api().getCategories();
        call.enqueue(new Callback<List<CategorySchema>>() {
            @Override
            public void onResponse(Call<List<CategorySchema>> call, Response<List<CategorySchema>> response) {
                // Retrofit's body() is null for an unsuccessful HTTP status, so only successful
                // replies change the names.
                List<CategorySchema> categories = response.body();
                if (categories != null) {
                    for (CategorySchema category : categories) {
                        classNames.put(category.getId(), category.getName());
                    }
                    showMyCourses();
                }
            }

            // A failed category call leaves classNames as is, so class rows keep showing ids.
            @Override
            public void onFailure(Call<List<CategorySchema>> call, Throwable t) {
            }
        });
    }

    private void getMyCourses() {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<CourseSchema>> call = api().getMyCourses(authToken);
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                List<CourseSchema> courses = response.body();
                if (courses != null) {
                    // Saved before redrawing because showMyCourses reads the list back from
                    // preferences, not from this reply; apply updates the in-memory values at
                    // once, so that read already sees it.
                    preferences.edit().putString("Courses", new Gson().toJson(courses)).apply();
                    showMyCourses();
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                // The progress bar is hidden on failure as well as on reply.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the course's lessons the way CoursesAdapter does for an enrolled course.
     */
    private void openLessons(CourseSchema k) {
        // The number of ratings and total enrolment are unboxed with intValue(), so neither may be
        // null in the course data.
        MyCourse myCourse = new MyCourse(k.getId(), k.getTitle(), k.getThumbnail(), k.getLanguage(), k.getPrice(), k.getInstructorName(),
                k.getRating(), k.getNumberOfRatings().intValue(), k.getTotalEnrollment().intValue(), k.getCourseCompletion(), k.getTotalNumberOfLessons(),
                k.getTotalNumberOfCompletedLessons(), k.getShareableLink(), k.getCourseOverviewProvider(), k.getCourseOverviewUrl(), k.getCategoryId(),
                k.getSubCategoryId());
        Intent intent = new Intent(getContext(), LessonActivity.class);
        intent.putExtra("Course", myCourse);
        // The id goes twice: inside the MyCourse and separately as "course_id".
        intent.putExtra("course_id", myCourse.getId());
        startActivity(intent);
    }
}
