/*
 * Fills the header from the Course passed in, then asks the server for the course details with the
 * stored token. The reply gives the wishlist and purchase flags and the sections shown by
 * CourseCurriculumFragment. Those flags set the two button labels and decide what the buttons do:
 * toggleWishlist takes the new state from the server's reply, and enrol either opens the lessons
 * directly or enrols first. startLessonActivity counts lessons from the fetched sections, so
 * opening the lessons before the details arrive gives zero counts.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.global.skillindia.Fragments.CourseCurriculumFragment;
import com.global.skillindia.JSONSchemas.CourseDetailsSchema;
import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.JSONSchemas.SectionSchema;
import com.global.skillindia.JSONSchemas.StatusSchema;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Models.MyCourse;
import com.global.skillindia.Models.Section;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows one course ("Course" extra): its title, price, rating and instructor, and the curriculum
 * that getCourseDetails returns. The wishlist button toggles the course on the user's wishlist;
 * the enrol button enrols the user and opens the lessons. Opened from LessonActivity
 * ("fromLesson"), the course is already open behind it, so the enrol button is hidden.
 */
public class CourseDetailsActivity extends AppCompatActivity {
    private static final String TAG = "CourseDetailsActivity";
    /**
     * Read from the "Course" extra in onCreate. Every request, and the MyCourse built for the
     * lessons, takes its id and fields from it.
     */
    private Course mCourse;
    private ImageView courseThumbnail;
    private TextView courseTitle, coursePrice, instructorName, numericRating, totalNumberOfRatingByUsers;
    private RatingBar starRating;
    private Button wishlistButton, enrolButton;
    private ProgressBar progressBar;
    private String BaseUrl;
    /**
     * The stored session token, or "loggedOut" when none is saved. enrol checks for that literal
     * before it calls the server.
     */
    private String authToken;
    /**
     * Both flags start false and are set from the first details entry. The button labels and enrol
     * depend on them, and toggleWishlist overwrites isWishlisted from each reply.
     */
    private boolean isWishlisted;
    private boolean isPurchased;
    /**
     * Sections from the last details reply, cleared and refilled each time. They are passed to the
     * curriculum fragment and counted by startLessonActivity.
     */
    private ArrayList<Section> mSections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        courseThumbnail = findViewById(R.id.courseThumbnail);
        courseTitle = findViewById(R.id.courseTitle);
        coursePrice = findViewById(R.id.coursePrice);
        instructorName = findViewById(R.id.instructorName);
        numericRating = findViewById(R.id.numericRating);
        totalNumberOfRatingByUsers = findViewById(R.id.totalNumberOfRatingByUsers);
        starRating = findViewById(R.id.starRating);
        wishlistButton = findViewById(R.id.wishlistButton);
        enrolButton = findViewById(R.id.enrolButton);
        progressBar = findViewById(R.id.progressBar);
        Circle sprite = new Circle();
        progressBar.setIndeterminateDrawable(sprite);

        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = prefs.getString("baseUrl", "");
        authToken = prefs.getString("userToken", "loggedOut");

        mCourse = (Course) getIntent().getSerializableExtra("Course");
        // Hiding the button is the only effect of this extra; the rest of the screen behaves the
        // same.
        if (getIntent().getBooleanExtra("fromLesson", false)) {
            enrolButton.setVisibility(View.GONE);
        }

        Glide.with(this)
                .asBitmap()
                .load(mCourse.getThumbnail())
                .placeholder(R.drawable.coursethumbnail)
                .into(courseThumbnail);
        courseTitle.setText(mCourse.getTitle());
        coursePrice.setText(mCourse.getPrice());
        instructorName.setText(mCourse.getInstructor());
        // The rating is shown twice: as stars, and as text padded with spaces, so 4.5 gives " 4.5
        // ". The rating count is wrapped in "( )".
        starRating.setRating(mCourse.getRating());
        numericRating.setText(" " + mCourse.getRating() + " ");
        totalNumberOfRatingByUsers.setText("( " + mCourse.getTotalNumberRating() + " )");

        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWishlist();
            }
        });
        enrolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enrol();
            }
        });

        getCourseDetails();
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Builds a new Retrofit client on each call from the stored base URL plus "api/", so the
     * stored URL needs a trailing slash for the path to join correctly.
     */
    private Api api() {
        return new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    private void getCourseDetails() {
        progressBar.setVisibility(View.VISIBLE);
        Call<List<CourseDetailsSchema>> call = api().getCourseDetails(authToken, mCourse.getId());
        call.enqueue(new Callback<List<CourseDetailsSchema>>() {
            @Override
            public void onResponse(Call<List<CourseDetailsSchema>> call, Response<List<CourseDetailsSchema>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                List<CourseDetailsSchema> details = response.body();
                // A null body (an error status or an unparsable reply) and an empty list are both
                // treated as errors. Only the first entry is used.
                if (details == null || details.isEmpty()) {
                    Toast.makeText(CourseDetailsActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseDetailsSchema courseDetails = details.get(0);
                isWishlisted = courseDetails.getIsWishlisted();
                isPurchased = courseDetails.getIsPurchased();
                showWishlistState();
                // A purchased course labels the button "Go to Course", and enrol then skips the
                // server call.
                enrolButton.setText(isPurchased ? "Go to Course" : "Enrol");

                mSections.clear();
                if (courseDetails.getSections() != null) {
                    for (SectionSchema section : courseDetails.getSections()) {
                        mSections.add(new Section(
                                section.getId(),
                                section.getTitle(),
                                section.getLessons(),
                                section.getCompletedLessonNumber(),
                                section.getTotalDuration(),
                                section.getLessonCounterStarts(),
                                section.getLessonCounterEnds()));
                    }
                }
                // Replacing the fragment, rather than adding one, keeps a single curriculum in the
                // frame if the details are loaded again.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.courseCurriculumFrame, new CourseCurriculumFragment(mSections))
                        .commit();
            }

            @Override
            public void onFailure(Call<List<CourseDetailsSchema>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(CourseDetailsActivity.this, "weak internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showWishlistState() {
        wishlistButton.setText(isWishlisted ? "Remove from Wishlist" : "Add to Wishlist");
    }

    /**
     * The request flips the server's state. A reply status of "added" means the course is now on
     * the wishlist, and any other status means it is not, so the label follows the server rather
     * than the local flag.
     */
    private void toggleWishlist() {
        progressBar.setVisibility(View.VISIBLE);
        Call<StatusSchema> call = api().toggleWishListItems(authToken, mCourse.getId());
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                progressBar.setVisibility(View.INVISIBLE);
                StatusSchema status = response.body();
                // A missing body, as Retrofit gives for an error status, is reported as needing
                // sign-in.
                if (status == null) {
                    Toast.makeText(CourseDetailsActivity.this, "Please Login First", Toast.LENGTH_SHORT).show();
                    return;
                }
                isWishlisted = "added".equals(status.getStatus());
                showWishlistState();
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(CourseDetailsActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends updateCourse with the stored token. A "status" of "true" (enrolled now) or "false"
     * (already enrolled) opens the lessons; anything else shows the server's message.
     */
    private void enrol() {
        if (isPurchased) {
            startLessonActivity();
            return;
        }
        // The default token means no session is stored, so the user is sent to sign in instead of
        // the server being called.
        if (authToken.equals("loggedOut")) {
            Toast.makeText(this, "Please Login First", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = api().updateCourse(authToken, mCourse.getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.INVISIBLE);
                String status = "";
                String message = "Could not enrol, Please try again";
                try {
                    // The JSON is read from the body on code 200 and from the error body
                    // otherwise, so a refused enrolment can still carry a message.
                    String json = response.code() == 200 ? response.body().string() : response.errorBody().string();
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws when "status" is absent, which leaves status empty.
                    // optString keeps the default text when "message" is absent. Any read or parse
                    // error is only logged, and the user then sees the message toast.
                    status = jsonObject.getString("status");
                    message = jsonObject.optString("message", message);
                } catch (IOException | JSONException e) {
                    Log.d(TAG, "enrol: " + e.getMessage());
                }
                // Both "true" and "false" mean the user is now enrolled, so the flag and label
                // switch before the lessons open. A status such as "error" with message "Course
                // not found" only shows that message.
                if (status.equals("true") || status.equals("false")) {
                    isPurchased = true;
                    enrolButton.setText("Go to Course");
                    startLessonActivity();
                } else {
                    Toast.makeText(CourseDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(CourseDetailsActivity.this, "Could not enrol, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the lessons as CoursesAdapter does, with the course as a MyCourse ("Course") and its id
     * ("course_id"). The lesson counts come from the curriculum.
     */
    private void startLessonActivity() {
        // Counts every lesson across the fetched sections, and separately those whose isCompleted
        // is 1.
        int totalNumberOfLessons = 0, totalNumberOfCompletedLessons = 0;
        for (Section section : mSections) {
            for (LessonSchema lesson : section.getmLesson()) {
                totalNumberOfLessons++;
                if (lesson.getIsCompleted() == 1) {
                    totalNumberOfCompletedLessons++;
                }
            }
        }
        // An integer percentage rounded down: 3 of 8 lessons completed gives 300 / 8 = 37. No
        // lessons gives 0 instead of dividing by zero.
        int courseCompletion = totalNumberOfLessons == 0 ? 0 : totalNumberOfCompletedLessons * 100 / totalNumberOfLessons;
        MyCourse myCourse = new MyCourse(mCourse.getId(), mCourse.getTitle(), mCourse.getThumbnail(), mCourse.getLanguage(), mCourse.getPrice(),
                mCourse.getInstructor(), mCourse.getRating(), mCourse.getTotalNumberRating(), mCourse.getTotalEnrollment(), courseCompletion,
                totalNumberOfLessons, totalNumberOfCompletedLessons, mCourse.getShareableLink(), mCourse.getCourseOverviewProvider(),
                mCourse.getCourseOverviewUrl(), null, null);
        Intent intent = new Intent(CourseDetailsActivity.this, LessonActivity.class);
        intent.putExtra("Course", myCourse);
        intent.putExtra("course_id", myCourse.getId());
        startActivity(intent);
    }
}
