/*
 * Lists either courses or live classes, chosen by initLiveClasses. A tap in live mode passes the
 * class URL to the listener. A course tap either opens CourseDetailsActivity directly or calls
 * getCourseDetails. getCourseDetails merges saved and cached catalog data into courseDetails and
 * calls switchToCourseDetailsActivity. That method asks the server through Api.updateCourse and,
 * depending on the reply, saves the course and opens LessonActivity via startIntent.
 * mCurrentCourse, MyCourses, courseDetails and mView carry state from the tap into the
 * asynchronous callback. initLiveClasses is unboxed with no null check, so setInitLiveClasses must
 * run before the list is laid out.
 */
package com.global.skillindia.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.Activities.CourseDetailsActivity;
import com.global.skillindia.Activities.CoursesActivity;
import com.global.skillindia.Activities.LessonActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.SignInActivity;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.LiveClassesDTO;
import com.global.skillindia.Listner.CourseOnClickListner;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Models.MyCourse;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.ViewHolder> {
    /**
     * Read from preferences on each enrol request, not in the constructor.
     */
    String BaseUrl;
    /**
     * Unboxed by the click handler, onBindViewHolder and getItemCount. A null here throws
     * NullPointerException, and in getItemCount nothing catches it.
     */
    private Boolean initLiveClasses;
    private ArrayList<LiveClassesDTO> liveClasses;
    private CourseOnClickListner listner;
    private ArrayList<Course> mCourses;
    int mGrade;
    private Context mContext;
    /**
     * Course of the latest tap. getCourseDetails copies its language into courseDetails, and the
     * enrol request reads its id.
     */
    Course mCurrentCourse;
    /**
     * Saved course list, loaded by getCourseDetails and extended in the enrol callback before
     * being written back as "Courses".
     */
    List<CourseSchema> MyCourses;
    /**
     * The enrol callback re-enables this view, which is whichever row was created last, not
     * necessarily the one tapped.
     */
    private View mView;
    /**
     * One instance reused across taps. getCourseDetails overwrites its fields, and the same object
     * is appended to MyCourses.
     */
    CourseSchema courseDetails = new CourseSchema();
    private String defaultImageSubjectUrl;
    /**
     * Static and never assigned in this class, so the log line prints its default of 0.
     */
    private static int load;
    private static final String TAG = "Courses List Adapter";
    private static final String TAG2 = "Checker";

    public CoursesAdapter(Context context, ArrayList<Course> courses,ArrayList<LiveClassesDTO> liveclasses,String imageUrl,int grade) {
        mCourses = courses;
        liveClasses=liveclasses;
        mContext = context;
        defaultImageSubjectUrl=imageUrl;
        mGrade=grade;

    }
    /**
     * Stored as given, with no normalisation. Callers must pass a non-null value.
     */
    public void setInitLiveClasses(Boolean initLiveClasses, CourseOnClickListner listner) {
        this.initLiveClasses = initLiveClasses;
        this.listner = listner;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View courseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(courseView);
        // Reassigned for every created holder. The listener below is still attached to this
        // particular row's view.
        mView = courseView;
        //course view item listener
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row's position is read at tap time, so the listener stays correct after
                // recycling.
                if (!initLiveClasses) {
                    Course currentCourse = mCourses.get(viewHolder.getAdapterPosition());
                    mCurrentCourse = currentCourse;

                    SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);

                    // -1 is the default, meaning no class has been saved for the student.
                    int student_class = pref.getInt("class", -1);


                    // With no saved class, the details screen opens directly and no network
                    // request is made.
                    if (student_class == -1) {
                        Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                        intent.putExtra("Course", currentCourse);
                        mContext.startActivity(intent);
                    } else {
                        // The recycler progress bar is shown only when the host is a
                        // CoursesActivity. Other hosts get no loading indicator.
                        if (mContext instanceof CoursesActivity) ((CoursesActivity) mContext).showRecyclerProgressBar();
                        getCourseDetails(currentCourse.getId());
                    }
                } else {
                    // Live mode: only the class URL is passed on, and navigation is left to the
                    // listener.
                    LiveClassesDTO currentClass = liveClasses.get(viewHolder.getAdapterPosition());
                    listner.onClick(currentClass.getLive_class_url());
                }
            }
        });

        return viewHolder;
    }
    private void switchToCourseDetailsActivity(Course course) {

        SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        mCurrentCourse = course;
        // "loggedOut" is sent as the token when none is stored.
        String authToken = pref.getString("userToken", "loggedOut");
        BaseUrl = pref.getString("baseUrl", "");


        // Retrofit is built on every call. Retrofit rejects a base URL that is not a full http(s)
        // URL ending in "/". With the empty default, "api/" throws, and the exception reaches the
        // catch in getCourseDetails.
        Api api = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Log.d(TAG, "enrolled: mCourse.getId() " + course.getId());
        Call<ResponseBody> call = api.updateCourse(authToken, course.getId());

        // Runs asynchronously. Retrofit delivers the callbacks on the Android main thread, so the
        // Toasts and startActivity calls inside are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = null;
                try {

                    // A non-200 reply reads errorBody instead, so an error payload is parsed for
                    // "status" too.
                    if (response.code() == 200) {
                        json = response.body().string();
                    } else {
                        json = response.errorBody().string();
                    }

                } catch (IOException ioException) {
                    Log.d(TAG, Objects.requireNonNull(ioException.getMessage()));
                }

                Log.d(TAG,"onResponse:response.message()  " +response.message());
                Log.d(TAG, "onResponse: response.body()  " + response.body());
                // json stays null if reading the body failed. The row is then only re-enabled.
                if (json != null) {
                    boolean isEnrolled = false;
                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        // Enrolled means the reply's "status" is the string "false".
                        // {"status":"false"} opens lessons directly, and {"status":"true"} takes
                        // the enrol path. A missing key throws JSONException and leaves isEnrolled
                        // false.
                        isEnrolled = jsonObject.getString("status").equals("false");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println(isEnrolled);

                    int student_class = pref.getInt("class", -1);


                    if (!isEnrolled) {


                        // Re-read because the stored class may differ from the value seen when the
                        // row was tapped.
                        if (student_class == -1) {
                            Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                            intent.putExtra("Course", course);
                            mContext.startActivity(intent);
                        } else {
                            // True when no token is stored, since the default is "invalid", or
                            // when the stored token is literally "invalid".
                            if (pref.getString("userToken", "invalid").equals("invalid")) {
                                Toast.makeText(mContext, "Please Login First", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, SignInActivity.class);
                                mContext.startActivity(intent);
                            }  else {
                                    // Removes this course's "Each<id>" entry, for example
                                    // "Each42". courseDetails is then appended to the saved list, and commit
                                    // writes it synchronously before the lesson screen opens.
                                    pref.edit().remove("Each"+course.getId()).apply();
                                    MyCourses.add(courseDetails);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("Courses", new Gson().toJson(MyCourses));
                                    editor.commit();

                                    startIntent();
                            }

                        }
                    } else {
                       // Already enrolled: lessons open without changing the saved list.
                       startIntent();
                    }
                    // Runs after every parsed reply, whichever branch was taken.
                    mView.setEnabled(true);
                } else {
                    mView.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only shows a Toast. No screen opens, and the CoursesActivity
                // progress bar is not hidden here.
                Toast.makeText(mContext, "Could not enrol, Please try again", Toast.LENGTH_SHORT).show();
                mView.setEnabled(true);
            }
        });
    }

    /**
     * Every field comes from courseDetails, which getCourseDetails must have filled. The rating count and
     * enrolment total are unboxed, so they must be non-null.
     */
    private void startIntent() {
        MyCourse myCourse = new MyCourse(courseDetails.getId(), courseDetails.getTitle(), courseDetails.getThumbnail(), courseDetails.getLanguage(), courseDetails.getPrice(), courseDetails.getInstructorName(),
                courseDetails.getRating(), courseDetails.getNumberOfRatings().intValue(), courseDetails.getTotalEnrollment().intValue(), courseDetails.getCourseCompletion(), courseDetails.getTotalNumberOfLessons(),
                courseDetails.getTotalNumberOfCompletedLessons(), courseDetails.getShareableLink(), courseDetails.getCourseOverviewProvider(), courseDetails.getCourseOverviewUrl(), courseDetails.getCategoryId(),
                courseDetails.getSubCategoryId());
        Intent intent = new Intent(mContext, LessonActivity.class);
        intent.putExtra("Course", myCourse);
        // The id is also sent as its own extra, alongside the full MyCourse object.
        intent.putExtra("course_id", myCourse.getId());
        mContext.startActivity(intent);

    }

    /**
     * Merges lesson counts from the user's saved "Courses" with the course catalog. Saved counts
     * take priority, and the catalog fills only zeros. For example, saved 12/0 and catalog 10/4
     * give courseDetails 12 lessons and 4 completed.
     */
    private void getCourseDetails(Integer courseid) {
        SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // null when nothing has been saved. Gson returns null for null input, which leads to the
        // empty list below.
        String savedCoursesJson = pref.getString("Courses", null);
        Log.d(TAG, "Courses" + savedCoursesJson);
        Type type = new TypeToken<List<CourseSchema>>() {
        }.getType();
        MyCourses = new Gson().fromJson(savedCoursesJson, type);
        int totalNumberOfLessons = 0;
        int totalNumberOfCompletedLessons
                = 0;
        if (MyCourses != null) {
            Log.d(TAG, "MyCourses Not Null");
            CourseSchema schema = new CourseSchema();
            // Streams need API 24 (Android N), so older devices use a plain loop. Both branches
            // take the first entry with a matching id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (CourseSchema mycourseschema : MyCourses) {
                    if (courseid == mycourseschema.getId()) {
                        schema = mycourseschema;
                        break;
                    }
                }
            } else {
                List<CourseSchema> matches =
                        MyCourses.stream().filter(c -> Objects.equals(c.getId(), courseid)).collect(Collectors.toList());
                if (!Helpers.isEmpty(matches)) {
                    schema = matches.get(0);
                }
            }
            // schema starts as a fresh CourseSchema, so this branch also runs when no saved entry
            // matched and reads that empty schema's counts.
            if (schema != null) {
                Log.d(TAG, "Schema Not Null");
                totalNumberOfLessons = schema.getTotalNumberOfLessons();
                totalNumberOfCompletedLessons = schema.getTotalNumberOfCompletedLessons();
                Log.d(TAG, String.valueOf(totalNumberOfLessons));
                Log.d(TAG, String.valueOf(totalNumberOfCompletedLessons));

            }
            }
        else {
            // An empty list lets the enrol callback append without a null check.
            MyCourses = new ArrayList<>();
        }
        // The catalog is read from default preferences, not Helpers.SHARED_PREF. In shop mode the
        // key is "getDemoCourses", except for grade 0 (a list of any class); otherwise the grade is
        // the prefix, so grade 5 gives "5getCoursesss".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        List<CourseSchema> courseSchemas;
        if (MainActivity.isShop && mGrade != 0) {
            String catalogJson = prefs.getString("getDemoCourses", "");
            Type catalogType = new TypeToken<List<CourseSchema>>() {
            }.getType();
            Log.d(TAG, "Demo Courses" + catalogJson);
            // A missing key gives "". Gson returns null for empty input, and the null check below
            // then skips all further steps.
            courseSchemas = new Gson().fromJson(catalogJson, catalogType);
        } else {
            String catalogJson = prefs.getString(mGrade + "getCoursesss", "");
            Type catalogType = new TypeToken<List<CourseSchema>>() {
            }.getType();
            Log.d(TAG, "All Courses" + catalogJson);
            Log.d(TAG, "Grade" + mGrade);
            courseSchemas = new Gson().fromJson(catalogJson, catalogType);
        }
        // When no catalog is cached, nothing further happens. No request is sent, and a progress
        // bar shown on tap stays visible.
        if (courseSchemas != null) {
            try {
                for (CourseSchema catalogSchema : courseSchemas) {
                    // A new instance is made on every pass but is used only when the id matches.
                    CourseSchema filteredSchema = new CourseSchema();
                    // Each matching entry overwrites courseDetails. The language always comes from the clicked
                    // course, and the overview URL is cleared.
                    if (courseid == catalogSchema.getId()) {
                        filteredSchema = catalogSchema;
                        Log.d(TAG, "Filtered Schema - Lessons" + filteredSchema.getTotalNumberOfLessons());
                        // Zero means no saved count, as in the class example. A saved 12 is kept,
                        // and a saved 0 takes the catalog value.
                        if (totalNumberOfLessons == 0) {
                            totalNumberOfLessons = filteredSchema.getTotalNumberOfLessons();
                        }
                        if (totalNumberOfCompletedLessons == 0) {
                            totalNumberOfCompletedLessons = filteredSchema.getTotalNumberOfCompletedLessons();
                        }
                        courseDetails.setId(filteredSchema.getId());
                        courseDetails.setCategoryId(String.valueOf(filteredSchema.getCategoryId()));

                        courseDetails.setSubCategoryId(String.valueOf(filteredSchema.getSubCategoryId()));
                        courseDetails.setTitle(filteredSchema.getTitle());
                        courseDetails.setThumbnail(filteredSchema.getThumbnail());
                        courseDetails.setPrice(filteredSchema.getPrice());
                        courseDetails.setLanguage(mCurrentCourse.getLanguage());
                        courseDetails.setInstructorName(filteredSchema.getInstructorName());
                        courseDetails.setRating(filteredSchema.getRating());
                        courseDetails.setNumberOfRatings(filteredSchema.getNumberOfRatings());
                        courseDetails.setTotalEnrollment(filteredSchema.getTotalEnrollment());
                        courseDetails.setCourseCompletion(filteredSchema.getCourseCompletion());
                        courseDetails.setTotalNumberOfLessons(totalNumberOfLessons);
                        courseDetails.setTotalNumberOfCompletedLessons(totalNumberOfCompletedLessons);
                        courseDetails.setShareableLink(filteredSchema.getShareableLink());
                        courseDetails.setCourseOverviewProvider(filteredSchema.getCourseOverviewProvider());
                        courseDetails.setCourseOverviewUrl(null);
                    }
                }
                // Called even when no catalog entry matched. courseDetails then still holds the
                // values of an earlier tap or its defaults.
                switchToCourseDetailsActivity(mCurrentCourse);
            } catch (Exception e) {
                // Any failure, including a Retrofit base-URL error, is only logged. No navigation
                // happens.
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try
        {
            // Same unboxed mode test as the click handler and getItemCount.
            if(!initLiveClasses)
            {
                Course currentCourse = mCourses.get(position);
                try {
                    //set course thumbnail
                    Log.d(TAG, "onBindViewHolder: currentCourse.getThumbnail() position " + position + "   " + currentCourse.getThumbnail());
                    // Asynchronous load. The placeholder drawable shows until the thumbnail
                    // arrives or if loading fails.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(currentCourse.getThumbnail())
                            .placeholder(R.drawable.coursethumbnail)
                            .into(holder.image);

                } catch (Exception e) {
                    e.getMessage();
                    Log.d(TAG, "onBindViewHolder: courses adapter images position" + position + "  " + e.getMessage());

                }

                Log.d(TAG, "onBindViewHolder: load is 1 here" + load);

                System.out.println(holder.image.toString());

                // Made visible again because a live-class row may have hidden it before this
                // holder was recycled.
                holder.rating.setVisibility(View.VISIBLE);
                holder.name.setText(currentCourse.getTitle());
                holder.coursePrice.setText(currentCourse.getPrice());
                // A rating total of 25 displays as "( 25 )".
                holder.totalNumberOfRating.setText("( " + currentCourse.getTotalNumberRating() + " )");
                holder.instructorName.setText(currentCourse.getInstructor());
                holder.starRating.setRating(currentCourse.getRating());
                holder.rating.setText(" " + currentCourse.getRating() + " ");
            }

            else{

                // Live mode binds from liveClasses at the same position, and the image is a fixed
                // icon.
                LiveClassesDTO currentClass = liveClasses.get(position);
                try {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(R.drawable.icon_live_class)
                            .into(holder.image);
                }
                catch (Exception e){
                    e.getMessage();
                }

                // The URL and section are shown with text prefixes, for example "Link: " followed
                // by the URL.
                holder.name.setText(String.format("Link: %s", currentClass.getLive_class_url()));
                holder.instructorName.setText(String.format("Section: %s", currentClass.getLive_class_section()));
                // INVISIBLE rather than GONE, so the row keeps its course-mode layout spacing.
                holder.rating.setVisibility(View.INVISIBLE);

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // The count comes from whichever list the mode binds, so the positions in click and bind
        // index the same list.
        if (!initLiveClasses) {
            return mCourses.size();
        }
        return liveClasses.size();
    }
    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, coursePrice, instructorName, rating, totalNumberOfRating;
        RatingBar starRating;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.courseThumbnail);
            name = itemView.findViewById(R.id.courseTitle);
            coursePrice = itemView.findViewById(R.id.coursePrice);
            instructorName = itemView.findViewById(R.id.instructorName);
            rating = itemView.findViewById(R.id.numericRating);
            totalNumberOfRating = itemView.findViewById(R.id.totalNumberOfRatingByUsers);
            starRating = itemView.findViewById(R.id.starRating);
        }
    }


}
