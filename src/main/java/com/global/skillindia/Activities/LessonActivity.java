/*
 * Plays a course's lessons one after another. On creation it reads the course from the intent,
 * fetches the course's sections over Retrofit, and flattens their lessons into lessonsList with a
 * parallel list of YouTube ids. It then gives the sections to a SectionAdapter. When a lesson is
 * chosen, PassLesson shows a YouTube player, an attachment panel or a quiz panel according to the
 * lesson type. For videos it builds the curr_videos/curr_titles playlist, which the player's
 * end-of-video listener walks, marking each finished lesson complete on the server and refreshing
 * the cached course list. Many static fields are shared with LessonAdapter, PortraitVideo and the
 * quiz flow, so the order in which those screens run and return changes what this activity does on
 * resume.
 */
package com.global.skillindia.Activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TimingLogger;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.Wave;
import com.global.skillindia.Adapters.LessonAdapter;
import com.global.skillindia.Adapters.SectionAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.LessonCompletionSchema;
import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.JSONSchemas.SectionSchema;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Models.MyCourse;
import com.global.skillindia.Models.Section;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;
import com.global.skillindia.Utils.VideoConfig;
import com.google.android.material.card.MaterialCardView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * YouTubePlayerView needs its hosting activity to extend YouTubeBaseActivity. The adapter callback
 * interface delivers chosen lessons to PassLesson and completion changes to
 * ToggleLessonCompletionStatus.
 */
public class LessonActivity extends YouTubeBaseActivity implements SectionAdapter.PassLessonToActivity {
    private static final String TAG = "LessonActivity";
    /**
     * Read by findpositioninrecyclerview to map the next lesson to a section index and a position
     * inside that section.
     */
    ArrayList<Section> mSectionscopy=new ArrayList<>();
    YouTubePlayer.OnInitializedListener mOnInitializedListener;
    YouTubePlayerView youtubePlayerView;
    WebView vimeoWebViewPlayer;
    RelativeLayout quizStuffs,lessonView;
    TextView quizTitle;
    Button startQuiz;
    VideoView html5VideoPlayer;
    RecyclerView sectionRecyclerView;

    /**
     * Public and static, so it outlives this activity instance. getAllSections assigns a new list
     * on each call and fills it from the response, and initSectionRecyclerView hands this same
     * list to the SectionAdapter.
     */
    public static ArrayList<Section> mSections = new ArrayList<>();

    RelativeLayout downloadAttachmentArea;
    TextView attachmentTitle;
    /**
     * Recreated by every initSectionRecyclerView call. PassLesson, onResume and the end-of-video
     * listeners call notifyDataSetChanged on it after a completion change, so it must exist before
     * any lesson can complete.
     */
    public static SectionAdapter adapter;
    /**
     * Playlist built in PassLesson from the chosen lesson to the end of lessonsList, with a
     * trailing "no video" entry added after the last lesson; curr_index indexes both this list and
     * curr_titles.
     */
    public static ArrayList<String> curr_videos = new ArrayList<>();
    /**
     * Filled in step with curr_videos in both PassLesson branches, but without the trailing
     * marker, so it is one entry shorter than curr_videos.
     */
    public static ArrayList<String> curr_titles = new ArrayList<>();
    /**
     * Static references to views of this layout; getCourseObject fills both from the intent
     * course, and ToggleLessonCompletionStatus rewrites them with the server's counts.
     */
    public static TextView courseCompletionNumberOutOfTotal;
    public static ProgressBar courseCompletionProgressBar;
    public static int flag = 0;
    /**
     * Position in curr_videos of the entry now playing; PassLesson resets it to 0 when the
     * playlist was not empty, and each onVideoEnded advance adds one.
     */
    public static int curr_index = 0;
    /**
     * Index of the section holding the last lesson passed to PassLesson, unless that call came
     * back from PortraitVideo; sent to PortraitVideo as the selectionpos extra.
     */
    public static int sectionpos = 0;
    public static int mark = 0;
    public static int h = 0;
    private String BaseUrl;
    YouTubePlayer mYouTubePlayer;

    private ProgressBar progressBar;
    private ProgressBar progressBarForVideoPlayer;

    LinearLayout linearlayout;
    private TextView courseTitle;
    ImageView emptyVideoScreen;
    /**
     * Index in lessonsList of the lesson that started the playlist; PassLesson sets it, taking
     * PortraitVideo.positioninmain instead when fromportrait is set, and it is sent to
     * PortraitVideo as positioninmain.
     */
    public static int pos;

    int size = 0;
    ImageView rewind_button,forward_button,portraitmodebutton;
    Bundle bz = new Bundle();
    /**
     * Kept index-aligned with lessonsList: entry i is the YouTube id of lesson i, or "not video"
     * when that lesson's URL holds none. Lookups use indexOf, so a repeated id always resolves to
     * its first lesson.
     */
    ArrayList<String> videos = new ArrayList<>();

    /**
     * Every lesson of every section in section order, filled in getAllSections. PassLesson and the
     * end-of-video listeners use one index for both this list and videos.
     */
    ArrayList<LessonSchema> lessonsList = new ArrayList<>();

    Button viewAttachmentButton,moreButton,downloadAttachmentButton;
    String fileExtension="",filename="";
    File pdf_File;

    String mVideoType="";
    String mVideoUrl="";

    /**
     * Checked in onResume, where either one being true marks mLesson complete and clears that
     * flag; onBackPressed clears both.
     */
    public static boolean isQuizCompleted=false,isStoppedInMiddle=false;

    String MyCoursesJSONString="";
    boolean fullReturn = false;

    private MyCourse mCourse;

    LessonSchema mLesson;
    LessonAdapter.ViewHolder lessonViewHolder;
    Dialog mDialog;

    /**
     * Set before initialization because the initialization listener loads this field, not a
     * parameter, once the player is ready.
     */
    private String youtubeVideoId;
    private String apiKey;
    public static int userid=0;

    /**
     * Id returned by DownloadManager.enqueue; the completion receiver compares each broadcast
     * against it so that other downloads are ignored.
     */
    private long downloadID;
    BroadcastReceiver onComplete;

    private OrientationEventListener orientationEventListener;

    /**
     * Start offset read from the YTube preference curTime in initViewElement; PassLesson sets it
     * back to 0 for a newly chosen lesson. The parameter of playYouTubeVideo with the same name
     * shadows it.
     */
    private int gTime = 0;
    private int gTimeFromPortrait = 0;
    private Integer quiz_id;

    /**
     * The order matters. init binds views and reads BaseUrl before getAllSections builds its
     * Retrofit URL from it. getCourseObject sets mCourse, whose id getAllSections sends with the
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        init();

        // These statics survive between activity instances, so they are reset here. Clearing
        // fromportrait makes PassLesson treat the first chosen lesson as a fresh selection.
        flag = 0;
        sectionpos = 0;
        PortraitVideo.fromportrait=false;
        getCourseObject();
        getAllSections();
        initViewElement();

        // Sizes the window to the full display in pixels and centres it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout(width, height);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        (this.getWindow()).setAttributes(params);

        // The section request is asynchronous, so the spinner is hidden here before the response
        // arrives. The response callback hides it again once the adapter is built.
        progressBar.setVisibility(View.GONE);

        // Aliases the list that getAllSections() just created. The response callback clears and
        // fills that same list in place, so this reference sees the sections once they arrive. A
        // retry assigns a new list to mSections and aliases it again.
        mSectionscopy=mSections;

        // Resets the QuizCompleted preference at each launch; onBackPressed and onDestroy write
        // the same false value.
        SharedPreferences prefs = getSharedPreferences("QuizPref", MODE_PRIVATE);
        SharedPreferences.Editor editorqz =prefs.edit();


        editorqz.putBoolean("QuizCompleted",false);
        editorqz.commit();

    }


    /**
     * Resets LessonAdapter's static highlight indexes, binds the views, reads BaseUrl and userId
     * from the shared preferences, and registers the download receiver. initViewElement runs here
     * and again from onCreate; each run rereads the intent extras and sets the More button
     * listener again.
     */
    private void init() {

        mark = 0;
        LessonAdapter.headingssposs=0;
        LessonAdapter.poss=0;

        lessonView=findViewById(R.id.lesson);
        courseTitle = findViewById(R.id.courseTitle);
        courseCompletionNumberOutOfTotal = findViewById(R.id.courseCompletionNumberOutOfTotal);

        courseCompletionProgressBar = findViewById(R.id.courseCompletionProgressBar);

        sectionRecyclerView = findViewById(R.id.sectionRecyclerView);
        html5VideoPlayer = findViewById(R.id.html5Player);
        youtubePlayerView = findViewById(R.id.youtubePlayer);
        vimeoWebViewPlayer = findViewById(R.id.videoPlayerWebView);
        linearlayout = findViewById(R.id.linearlayout);
        emptyVideoScreen = findViewById(R.id.emptyVideoScreen);
        rewind_button = findViewById(R.id.rewind_button);
        forward_button = findViewById(R.id.forward_button);
        portraitmodebutton = findViewById(R.id.portraitmodebutton);

        downloadAttachmentArea = findViewById(R.id.downloadAttachmentArea);
        attachmentTitle = findViewById(R.id.attachmentTitle);
        downloadAttachmentButton = findViewById(R.id.downloadAttachmentButton);
        viewAttachmentButton = findViewById(R.id.viewAttachmentButton);

        moreButton = findViewById(R.id.moreButton);
        quizTitle= findViewById(R.id.quizTitle);
        startQuiz = findViewById(R.id.startQuiz);
        quizStuffs= findViewById(R.id.quizStuffs);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        BaseUrl = sharedPref.getString("baseUrl", "");
        android.util.Log.d("APICALLTIME", BaseUrl);

        // The preference default is 0 when no userId is stored.
        userid=sharedPref.getInt("userId",0);
        // Kept hidden until the sections arrive; the response callback and onVideoStarted make it
        // visible.
        linearlayout.setVisibility(View.INVISIBLE);
        initProgressBar();
        initViewElement();

        initBroadcastReceiver();

    }

    /**
     * If the fullReturn extra is absent, unboxing the null into the boolean throws. The catch
     * prints it, and gTime keeps its previous value because the preference read after it is
     * skipped.
     */
    private void initViewElement() {

        try {
            mCourse = (MyCourse) getIntent().getSerializableExtra("Course");
            mVideoType = (String) getIntent().getSerializableExtra("videoType");
            mVideoUrl = (String) getIntent().getSerializableExtra("videoUrl");
            fullReturn = (Boolean) getIntent().getSerializableExtra("fullReturn");

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("YTube", MODE_PRIVATE);
            // onBackPressed removes curTime from this same preference file.
            gTime = prefs.getInt("curTime", 0);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialog();
            }
        });

    }

    /**
     * Shows a title-less dialog with two cards. Both fetch the full course by id and differ only
     * in the key, which decides whether the result opens course details or a share sheet. Each tap
     * dismisses the dialog and shows the spinner until the response callback hides it.
     */
    private void showdialog()
    {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.more_option_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        MaterialCardView courseDetailsCard,shareCourseCard;
         courseDetailsCard = mDialog.findViewById(R.id.coursedetail);
         shareCourseCard = mDialog.findViewById(R.id.sharecourse);

         courseDetailsCard.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 getCourseObjectById("details");
                 progressBar.setVisibility(View.VISIBLE);
                 mDialog.dismiss();
             }
         });

         shareCourseCard.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 getCourseObjectById("share");
                 progressBar.setVisibility(View.VISIBLE);
                 mDialog.dismiss();
             }
         });


        mDialog.show();


    }

    /**
     * Fetches the course named by the course_id int extra, which Bundle.getInt reads as 0 when
     * absent, and builds a Course from the schema. The key routes the result: details opens
     * CourseDetailsActivity, and share opens a chooser with the title and link. A null body shows
     * an error toast.
     */
    private void getCourseObjectById(String key) {
        int id = getIntent().getExtras().getInt("course_id");
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api jsonPlaceHolderApi = retrofit.create(Api.class);
        Call<CourseSchema> call = jsonPlaceHolderApi.getCourseObject(id);
        call.enqueue(new Callback<CourseSchema>() {
            @Override
            public void onResponse(Call<CourseSchema> call, Response<CourseSchema> response) {
                if (response != null) {
                    CourseSchema courseSchema = response.body();
                    Course courseToBeSentInIntent = null;
                    if (courseSchema != null) {
                        courseToBeSentInIntent = new Course(
                                courseSchema.getId(),
                                courseSchema.getTitle(),
                                courseSchema.getThumbnail(),
                                courseSchema.getLanguage(),
                                courseSchema.getPrice(),
                                courseSchema.getInstructorName(),
                                courseSchema.getRating(),
                                courseSchema.getNumberOfRatings(),
                                courseSchema.getTotalEnrollment(),
                                courseSchema.getShareableLink(),
                                courseSchema.getCourseOverviewProvider(),
                                courseSchema.getCourseOverviewUrl()
                        );
                    }

                    if (courseToBeSentInIntent == null) {
                        Toast.makeText(LessonActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                    } else if (key.equals("details")) {
                        switchToCourseDetailsActivity(courseToBeSentInIntent);
                    } else if (key.equals("share")) {
                        shareThisCourse(courseToBeSentInIntent.getTitle(), courseToBeSentInIntent.getShareableLink());
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CourseSchema> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The course title goes in as the subject and its shareable link as the text, and the chooser
     * lets the user pick the target app.
     */
    private void shareThisCourse(String subject, String body) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    private void switchToCourseDetailsActivity(Course course) {
        Intent courseDetails = new Intent(LessonActivity.this, CourseDetailsActivity.class);
        courseDetails.putExtra("Course", course);
        courseDetails.putExtra("fromLesson",true);
        startActivity(courseDetails);
    }

    /**
     * Counts null-body responses across recursive getAllSections calls and is only ever
     * incremented. The first request plus two retries makes at most three requests per activity
     * instance, and the third null body hides the spinner.
     */
    int sectionsRetryCount =0;
    /**
     * Requests the course's sections with the saved token, which defaults to loggedOut. On a
     * non-null body it rebuilds mSections, appends every lesson to lessonsList and records in
     * videos each lesson's YouTube id or the string not video. The TimingLogger splits mark the
     * stages of the call.
     */
    private void getAllSections() {
        android.util.Log.d("APICALLTIME", "get all sections started");
        TimingLogger timings = new TimingLogger("APICALLTIME", " get all sections api call");
        progressBar.setVisibility(View.VISIBLE);

        // Replaced rather than cleared, so an adapter built on the earlier list keeps it until
        // initSectionRecyclerView builds a new adapter.
        mSections = new ArrayList<>();

        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String token = sharedPref.getString("userToken", "loggedOut");

        android.util.Log.d("APICALLTIME", "just before creating the retrofit object");
        timings.addSplit("Just before retrofit instance being created");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api jsonPlaceHolderApi = retrofit.create(Api.class);
        timings.addSplit("After object creation");

        android.util.Log.d("APICALLTIME", "just before having the api call");
        // mCourse must already be set by getCourseObject; if it is null, this line throws before
        // any request is made.
        Call<List<SectionSchema>> call = jsonPlaceHolderApi.getAllSections(token, mCourse.getId());
        call.enqueue(new Callback<List<SectionSchema>>() {
            @Override
            public void onResponse(Call<List<SectionSchema>> call, Response<List<SectionSchema>> listResponse) {
                if (listResponse != null) {
                    android.util.Log.d("APICALLTIME", "just after having the api call");
                    timings.addSplit("On getting response");
                    // Cleared on every response, including a null body that leads to a retry.
                    lessonsList.clear();
                    List<SectionSchema> tempSectionList = listResponse.body();
                    if (tempSectionList != null) {
                        mSections.clear();
                        timings.addSplit("For loops timing");
                        for (SectionSchema section : tempSectionList) {
                            mSections.add(new Section(
                                    section.getId(),
                                    section.getTitle(),
                                    section.getLessons(),
                                    section.getCompletedLessonNumber(),
                                    section.getTotalDuration(),
                                    section.getLessonCounterStarts(),
                                    section.getLessonCounterEnds()));

                            // Lessons are appended section by section, so a lesson's index counts
                            // across all earlier sections. For example, sections of 3 and 2
                            // lessons put the second section's first lesson at index 3.
                            for (int j = 0; j < section.getLessons().size(); j++) {
                                if (section.getLessons() != null) {
                                    lessonsList.add(section.getLessons().get(j));
                                }
                            }
                        }

                        timings.addSplit("For loop over and 2nd started");
                        // Adds exactly one entry per lesson, so when videos starts empty,
                        // videos.get(i) and lessonsList.get(i) describe the same lesson.
                        for (LessonSchema l : lessonsList) {
                            if (VideoConfig.extractYoutubeId(l.getVideoUrl()) == null) {
                                videos.add("not video");
                            } else {
                                videos.add(VideoConfig.extractYoutubeId(l.getVideoUrl()));
                            }
                        }
                        timings.addSplit("2nd for loop ended");

                    } else {

                        sectionsRetryCount++;
                        android.util.Log.d("APICALLTIME", String.valueOf(sectionsRetryCount));

                        if (sectionsRetryCount<3) {
                            android.util.Log.d("APICALLTIME", String.valueOf(sectionsRetryCount));
                            getAllSections();
                            // The recursive call has just assigned a new, still empty list to
                            // mSections, so this re-aliases mSectionscopy to it. The code below
                            // then builds an adapter on that empty list until the retry's response
                            // fills it.
                            mSectionscopy=mSections;
                        }

                        if (sectionsRetryCount==3) {
                            android.util.Log.d("APICALLTIME", String.valueOf(sectionsRetryCount));
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    sectionRecyclerView.setVisibility(View.VISIBLE);
                    linearlayout.setVisibility(View.VISIBLE);

                    timings.addSplit("all over just need to set the adapter");
                    android.util.Log.d("APICALLTIME", "just before setting the recycler view");
                    initSectionRecyclerView(true);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<SectionSchema>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Gives the two spinners their SpinKit drawables. progressBarForVideoPlayer is first bound
     * here, so it exists only after init has run this.
     */
    private void initProgressBar() {
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);

        progressBarForVideoPlayer = findViewById(R.id.loadingVideoPlayer);
        Wave wave = new Wave();
        progressBarForVideoPlayer.setIndeterminateDrawable(wave);
    }

    /**
     * Each call makes a new adapter over mSections and replaces the static reference that other
     * methods notify; both callers pass true for markCompleted.
     */
    private void initSectionRecyclerView(boolean markCompleted) {
        adapter = new SectionAdapter(getApplicationContext(), mSections, this,markCompleted);
        sectionRecyclerView.setAdapter(adapter);
        sectionRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * Shows the course title and completion text from the Course extra. A missing extra leaves
     * mCourse null, the first getter throws, and the catch logs the message; if that exception has
     * no message, requireNonNull throws out of the catch.
     */
    private void getCourseObject() {
        try {
            mCourse = (MyCourse) getIntent().getSerializableExtra("Course");
            courseTitle.setText(mCourse.getTitle());
            Log.d(TAG, String.valueOf(mCourse.getTotalNumberOfCompletedLessons()));

            // For example, 4 of 10 completed lessons read "4/10 Lessons are completed".
            courseCompletionNumberOutOfTotal.setText(mCourse.getTotalNumberOfCompletedLessons() + "/" + mCourse.getTotalNumberOfLessons() + " Lessons are completed");
            courseCompletionProgressBar.setProgress(mCourse.getCourseCompletion());

        } catch (Exception e) {

            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Calls the base onBackPressed directly, bypassing this class's override. The static
     * LessonAdapter indexes and quiz flags are therefore not reset on this path, and the download
     * receiver is not unregistered here.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * found is set to 1 when PassLesson matches the lesson to a section and is cleared when the
     * portrait button opens PortraitVideo, so that button acts once per matched lesson.
     */
    int sectionCounter=0;
    int found =0;


    /**
     * Runs when a lesson is chosen, and also from the end-of-video listeners when the next lesson
     * has no YouTube id. It releases any player, clears the playlist and finds the lesson's
     * section. It then branches on lesson type: video builds a playlist and plays, other shows the
     * attachment panel, and quiz shows the quiz panel. Any other type leaves the screen as it was.
     */
    @Override
    public void PassLesson(LessonSchema eachLesson, LessonAdapter.ViewHolder viewHolder) {

        lessonViewHolder=viewHolder;
        mLesson = eachLesson;

        // Releasing and nulling the player makes the next playYouTubeVideo call initialize a fresh
        // one and attach the first-load listeners.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }

        // When the playlist is already empty, curr_index keeps whatever value it had.
        if (!curr_videos.isEmpty()) {
            curr_videos.clear();
            curr_titles.clear();
            curr_index = 0;
        }

        sectionCounter=0;

        // sectionCounter counts sections, so sectionpos becomes the index of the section that holds the lesson.
        // The break exits only the inner loop. Lessons are matched by toString(), not by id.
        for (Section section:mSections)
        {
            for (LessonSchema lessonschema:section.getmLesson()) {
                if (eachLesson.toString().equals(lessonschema.toString())) {

                        // Coming back from PortraitVideo keeps the section index sent there rather
                        // than recomputing it.
                        if(!PortraitVideo.fromportrait) {
                            sectionpos = sectionCounter;
                        }

                    // When no lesson matches, found is not reset and keeps its earlier value.
                    found = 1;
                    break;
                }
            }
            sectionCounter++;
        }



        if(PortraitVideo.fromportrait)
        {
            sectionRecyclerView.smoothScrollToPosition(PortraitVideo.selectionposs);
        }


        switch (eachLesson.getLessonType()) {
            case "video":
               // By operator precedence this reads as (html5 type and non-empty URL) or
               // fromportrait, so a lesson coming back from PortraitVideo takes this branch
               // whatever its video type.
               if (eachLesson.getVideoType().equals("html5") && !eachLesson.getVideoUrl().equals("") || PortraitVideo.fromportrait) {
                    // fullReturn false means a normal selection. True means the intent's videoUrl
                    // extra chooses where the playlist starts.
                    if (!fullReturn) {
                        courseTitle.setText(eachLesson.getTitle());
                        gTime = 0;

                        if(PortraitVideo.fromportrait)
                            pos=PortraitVideo.positioninmain;

                        else
                            pos = lessonsList.indexOf(mLesson);

                        try {
                            // Worked example: with 5 lessons and pos = 2, curr_videos becomes [v2,
                            // v3, v4, "no video"] and curr_titles becomes [t2, t3, t4], so
                            // curr_index 0 maps to lesson 2. If mLesson is not in lessonsList, pos
                            // is -1, the first get throws, and the catch below logs it.
                            int lessonIndex = pos;
                            while (lessonIndex < lessonsList.size()) {
                                curr_videos.add(videos.get(lessonIndex));
                                curr_titles.add(lessonsList.get(lessonIndex++).getTitle());
                            }
                            curr_videos.add("no video");

                            if(PortraitVideo.fromportrait)
                            {
                                 playYouTubeVideo(PortraitVideo.videourl,PortraitVideo.gTime);
                                courseTitle.setText(PortraitVideo.videoTitle);
                            }

                            else {

                                // When the chosen lesson has no YouTube id, pos and curr_index
                                // both move one ahead and that playlist entry plays. With pos 2,
                                // curr_index becomes 1 and curr_videos[1] holds lesson 3's entry,
                                // which may itself be not video or, past the last lesson, the no
                                // video marker.
                                if (VideoConfig.extractYoutubeId(eachLesson.getVideoUrl()) == null) {
                                    pos++;

                                    playYouTubeVideo(curr_videos.get(++curr_index), 0);
                                } else {

                                    playYouTubeVideo(VideoConfig.extractYoutubeId(eachLesson.getVideoUrl()), 0);
                                    Log.d("vidUrl", VideoConfig.extractYoutubeId(eachLesson.getVideoUrl()));
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                        }
                    } else {

                        // Starts at the lesson whose id equals the videoUrl extra, so that extra
                        // must hold a bare YouTube id. It is looked up in videos and passed
                        // unchanged to the player. Unlike the first branch, lessons without an id
                        // are skipped. If the id is absent, indexOf gives -1, get throws, and the
                        // catch logs it before anything plays.
                        try {
                            int lessonIndex = videos.indexOf(mVideoUrl);
                            courseTitle.setText(lessonsList.get(lessonIndex).getTitle());
                            while (lessonIndex < lessonsList.size()) {
                                if (!videos.get(lessonIndex).equals("not video")) {
                                    curr_videos.add(videos.get(lessonIndex));
                                    curr_titles.add(lessonsList.get(lessonIndex).getTitle());
                                }
                                lessonIndex++;
                            }
                            curr_videos.add("no video");
                            // Cleared so that later selections take the first branch.
                            fullReturn = false;
                            playYouTubeVideo(mVideoUrl, 0);

                        } catch (Exception e) {
                            Log.e(TAG, "PassLesson() : " + e.getMessage());

                        }
                    }

                } else {
                    // Reached when a video lesson has no usable html5 URL; the player views are
                    // hidden and the empty-video image is shown instead.
                    Toast.makeText(LessonActivity.this, "Proper Video URL is Missing", Toast.LENGTH_SHORT).show();
                    youtubePlayerView.setVisibility(View.GONE);
                    html5VideoPlayer.setVisibility(View.GONE);

                    quizStuffs.setVisibility(View.GONE);
                    emptyVideoScreen.setVisibility(View.VISIBLE);
                }
                break;

            case "other":

                // Attachment lessons: the view button marks the lesson complete and then opens
                // PdfViewActivity with the attachment URL. The download button shows only when
                // MainActivity.allow_pdf_download is the string 1.
                courseTitle.setText(mLesson.getTitle());
                attachmentTitle.setText("View "+mLesson.getAttachment());

                viewAttachmentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Completion is recorded before the viewer opens, so viewing counts as
                        // completion whatever happens in the viewer.
                        ToggleLessonCompletionStatus(eachLesson, true);

                        Intent intent = new Intent(LessonActivity.this, PdfViewActivity.class);
                        intent.putExtra("lessonUrl",mLesson.getAttachmentUrl());
                        adapter.notifyDataSetChanged();
                        startActivity(intent);

                    }
                });



                downloadAttachmentButton.setVisibility(View.GONE);
                linearlayout.setVisibility(View.GONE);
                // The null check comes first because equals on a null reference would throw.
                if(MainActivity.allow_pdf_download!=null) {
                if(MainActivity.allow_pdf_download.equals("1")) {
                    downloadAttachmentButton.setVisibility(View.VISIBLE);

                }
                }
                downloadAttachmentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        downloadAttachment();
                    }
                });

                youtubePlayerView.setVisibility(View.GONE);
                html5VideoPlayer.setVisibility(View.GONE);

                quizStuffs.setVisibility(View.GONE);
                downloadAttachmentArea.setVisibility(View.VISIBLE);
                break;

            case "quiz":

                // An isCompleted of 1 means the quiz was already taken, which sets the button
                // label.
                if(eachLesson.getIsCompleted() == 1)
                {
                    startQuiz.setText("Retake Quiz");
                }
                else
                {
                    startQuiz.setText("Start Quiz");
                }

                progressBarForVideoPlayer.setVisibility(View.VISIBLE);

                youtubePlayerView.setVisibility(View.GONE);
                html5VideoPlayer.setVisibility(View.GONE);

                linearlayout.setVisibility(View.GONE);
                downloadAttachmentArea.setVisibility(View.GONE);
                quizStuffs.setVisibility(View.VISIBLE);
                quizTitle.setText(eachLesson.getTitle());
                courseTitle.setText(mLesson.getTitle());
                startQuiz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts QuizActivity for a result with request code 1. onActivityResult
                        // does nothing with it; instead onResume picks up completion through
                        // isQuizCompleted and isStoppedInMiddle.
                        Intent quizIntent = new Intent(LessonActivity.this, QuizActivity.class);
                        quiz_id = eachLesson.getId();
                        quizIntent.putExtra("lessonId",eachLesson.getId());
                        startActivityForResult(quizIntent,1);
                        // The lesson view is hidden and the spinner shown while the quiz runs;
                        // onResume restores both on return.
                        lessonView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                    }
                });



                progressBarForVideoPlayer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Also runs on first start, when with all flags false it only hides the spinner and shows the
     * lesson view. When a quiz ended or was stopped midway, mLesson is marked complete once and
     * the flag cleared, so mLesson must be non-null whenever either flag is set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefer = this.getSharedPreferences("QuizPref", MODE_PRIVATE);
        prefer.getBoolean("QuizCompleted" ,false);

        if(isQuizCompleted)
        {
            ToggleLessonCompletionStatus(mLesson,true);
            adapter.notifyDataSetChanged();

            startQuiz.setText("Retake Quiz");
           isQuizCompleted =false;

        }
        if(isStoppedInMiddle)
        {
            ToggleLessonCompletionStatus(mLesson,true);
            adapter.notifyDataSetChanged();

            startQuiz.setText("Retake Quiz");
            isStoppedInMiddle =false;

        }


        progressBar.setVisibility(View.INVISIBLE);



        lessonView.setVisibility(View.VISIBLE);
        // Returning from PortraitVideo requires mYouTubePlayer to be non-null, or this line
        // throws. It rebuilds the course header and adapter, then scrolls to the saved section,
        // one further when PortraitVideo.nextSection is set.
        if(PortraitVideo.fromportrait) {
            mYouTubePlayer.setFullscreen(false);

            linearlayout.setVisibility(View.INVISIBLE);
            getCourseObject();
            initSectionRecyclerView(true);
            initViewElement();
            initViewElement();
            if(!PortraitVideo.nextSection) {
                sectionRecyclerView.smoothScrollToPosition(PortraitVideo.selectionposs);
            }
            else
                sectionRecyclerView.smoothScrollToPosition(PortraitVideo.selectionposs +1);

        }

    }

    /**
     * Updates the lesson locally first, then posts 1 or 0 with the user token. On a response, the
     * course counts and progress bar come from the server and updateMyCourses refreshes the cached
     * course list. The returned value does not depend on the request, which is still in flight
     * when the method returns.
     */
    @Override
    public int ToggleLessonCompletionStatus(LessonSchema eachLesson, boolean lessonCompletionStatus) {

        int isLessonCompleted = 12;
        // Set to true on every call, whether the lesson is marked complete or incomplete.
        MyFilteredCourses.isLessonCompleted=true;
        if (lessonCompletionStatus) {
            isLessonCompleted = 1;
            eachLesson.setIsCompleted(isLessonCompleted);
        } else {
            isLessonCompleted = 0;
            eachLesson.setIsCompleted(isLessonCompleted);
        }

        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String token = sharedPref.getString("userToken", "loggedOut");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl + "api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api jsonPlaceHolderApi = retrofit.create(Api.class);

        Call<LessonCompletionSchema> call = jsonPlaceHolderApi.saveCourseProgress(token, eachLesson.getId(), isLessonCompleted);

        call.enqueue(new Callback<LessonCompletionSchema>() {
            @Override
            public void onResponse(Call<LessonCompletionSchema> call, Response<LessonCompletionSchema> response) {
                if (response != null) {
                    LessonCompletionSchema courseCompletionObject = response.body();
                    if (courseCompletionObject == null) {
                        // A null body is routed to onFailure with the HTTP message, which hides
                        // the spinner and shows the generic error toast.
                        onFailure(call, new IllegalStateException(response.message()));
                        return;
                    }

                    courseCompletionNumberOutOfTotal.setText(courseCompletionObject.getNumberOfCompletedLessons() + "/" + courseCompletionObject.getNumberOfLessons() + " Lessons are completed");
                    // A fractional progress value is truncated by intValue, for example 66.7
                    // becomes 66.
                    courseCompletionProgressBar.setProgress(courseCompletionObject.getCourseProgress().intValue());
                    progressBar.setVisibility(View.GONE);
                    // Quiz lessons get no toast, since onResume marks them after the quiz returns.
                    if (!eachLesson.getLessonType().equals("quiz")) {
                        if (lessonCompletionStatus) {
                            Toast.makeText(LessonActivity.this, "Marked as Completed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LessonActivity.this, "Marked as Incompleted", Toast.LENGTH_SHORT).show();
                        }
                    }
                    updateMyCourses();
                }
            }

            @Override
            public void onFailure(Call<LessonCompletionSchema> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LessonActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });

        return 12;
    }

    /**
     * Shows the video area, then either initializes a new player with listeners that run the
     * auto-advance playlist or, when a player exists, loads the id into it and replaces its state
     * listener. The gTime parameter is the start offset in milliseconds given to loadVideo.
     */
    private void playYouTubeVideo(String videoId,int gTime) {
        // Cleared here so that the fromportrait state applies only to the PassLesson call that led
        // here.
        PortraitVideo.fromportrait =false;
        this.youtubeVideoId = videoId;

        downloadAttachmentArea.setVisibility(View.GONE);
        emptyVideoScreen.setVisibility(View.GONE);
        quizStuffs.setVisibility(View.GONE);
        html5VideoPlayer.setVisibility(View.VISIBLE);
        vimeoWebViewPlayer.setVisibility(View.GONE);
        youtubePlayerView.setVisibility(View.VISIBLE);
        sectionRecyclerView.setVisibility(View.VISIBLE);

        if (mYouTubePlayer == null) {

            mOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                    // Storing the player makes later calls take the reuse branch; the listeners
                    // below read this field, which PassLesson releases and nulls.
                    mYouTubePlayer = youTubePlayer;
                    mYouTubePlayer.setFullscreen(false);
                    mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

                    mYouTubePlayer.loadVideo(youtubeVideoId, gTime);
                    mYouTubePlayer.setFullscreen(false);
                    // Keeps the fullscreen field in step with the player so that onVideoEnded
                    // knows whether to advance now or wait for fullscreen to end.
                    youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            fullscreen = b;
                        }
                    });

                    mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {

                        }

                        @Override
                        public void onLoaded(String s) {

                        }

                        @Override
                        public void onAdStarted() {

                        }

                        // The button listeners are reattached each time a video starts.
                        // FULLSCREEN_FLAG_CONTROL_ORIENTATION lets the player switch the screen
                        // orientation when entering and leaving fullscreen.
                        @Override
                        public void onVideoStarted() {
                            rewind_button.setVisibility(View.VISIBLE);
                            forward_button.setVisibility(View.VISIBLE);
                            linearlayout.setVisibility(View.VISIBLE);
                            portraitmodebutton.setVisibility(View.VISIBLE);
                            mYouTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);


                            portraitmodebutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Proceeds once per matched lesson, since found is cleared
                                        // here. It sends the current playlist entry, its title,
                                        // the playback position in milliseconds, lessonsList as
                                        // JSON, and the section and lesson indexes.
                                        if (videoId != null && mYouTubePlayer != null&&found == 1) {
                                            found=0;
                                            PortraitVideo.fromportrait =true;
                                            Intent intent = new Intent(LessonActivity.this, PortraitVideo.class);
                                            intent.putExtra("videourl", curr_videos.get(curr_index));
                                            intent.putExtra("videoTitle", curr_titles.get(curr_index));
                                            intent.putExtra("gTime", mYouTubePlayer.getCurrentTimeMillis());
                                            intent.putExtra("lessonlist", new Gson().toJson(lessonsList));
                                            intent.putExtra("selectionpos",sectionpos);
                                            intent.putExtra("positioninmain",pos);
                                            // Index in lessonsList of the playing id; with a
                                            // repeated id, indexOf gives the first lesson that has
                                            // it.
                                            intent.putExtra("posit",videos.indexOf(curr_videos.get(curr_index)));

                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(LessonActivity.this, "wait a sec", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (IllegalStateException ignored) {

                                        ignored.getMessage();

                                    }
                                }
                            });


                            rewind_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (mYouTubePlayer != null) {
                                        // Seeks 10 s back, clamped at 0. At 4,000 ms the target is
                                        // -6,000, so it seeks to 0.
                                        int targetMillis = mYouTubePlayer.getCurrentTimeMillis() - 10000;

                                        if (targetMillis <0){
                                            mYouTubePlayer.seekToMillis(0);
                                        }else{
                                            mYouTubePlayer.seekToMillis(targetMillis);
                                        }
                                    }
                                }
                            });

                            forward_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mYouTubePlayer != null) {
                                        // Seeks 10 s forward, clamped at the duration. At 55,000
                                        // of 60,000 ms the target of 65,000 is past the end, so it
                                        // seeks to 60,000.
                                        int targetMillis = mYouTubePlayer.getCurrentTimeMillis() + 10000;

                                        if (targetMillis > mYouTubePlayer.getDurationMillis()){
                                            mYouTubePlayer.seekToMillis(mYouTubePlayer.getDurationMillis());
                                        }else{
                                            mYouTubePlayer.seekToMillis(targetMillis);
                                        }
                                    }
                                }
                            });

                        }

                        @Override
                        public void onVideoEnded() {

                            // Advances the playlist only when the player is not fullscreen. It
                            // marks the finished lesson complete, moves curr_index on, and either
                            // loads the next YouTube id or hands a non-video lesson to PassLesson.
                            // After the last lesson, curr_index points past curr_titles, and the
                            // IndexOutOfBoundsException below ends the chain.
                            if (!fullscreen) {

                                try {
                                   int endedLessonIndex = videos.indexOf(curr_videos.get(curr_index));
                                    int nextLessonIndex = endedLessonIndex + 1;

                                    // When the ended lesson is the last one, no highlight lookup
                                    // is made; otherwise LessonAdapter's static section and lesson
                                    // indexes move to the next lesson.
                                    if (nextLessonIndex != lessonsList.size())
                                        findpositioninrecyclerview(lessonsList.get(nextLessonIndex));

                                    ToggleLessonCompletionStatus(lessonsList.get(endedLessonIndex), true);
                                    curr_index++;
                                    adapter.notifyDataSetChanged();

                                    youTubePlayer.setFullscreen(false);

                                    if (!curr_videos.get(curr_index).equals("not video")) {
                                        courseTitle.setText(curr_titles.get(curr_index));

                                        mYouTubePlayer.loadVideo(curr_videos.get(curr_index));

                                    }
                                    else {
                                        // PassLesson releases this player, so after this call
                                        // mYouTubePlayer stays null until a new one finishes
                                        // initializing.
                                        mYouTubePlayer.setFullscreen(false);
                                        PassLesson(lessonsList.get(nextLessonIndex), lessonViewHolder);
                                    }
                                }
                                catch (IndexOutOfBoundsException e)
                                {
                                    e.getMessage();
                                }
                            } else {
                                // When the video ends in fullscreen, the advance is deferred. A
                                // new fullscreen listener replaces the tracking one, forces the
                                // player out of fullscreen if it reports entering it, and runs the
                                // same advance once the player reports leaving.
                                mYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                    @Override
                                    public void onFullscreen(boolean b) {
                                        if (b) {
                                            fullscreen = b;
                                            mYouTubePlayer.setFullscreen(!b);

                                        } else {

                                            fullscreen = b;
                                            try {
                                                int endedLessonIndex = videos.indexOf(curr_videos.get(curr_index));
                                                int nextLessonIndex = endedLessonIndex + 1;
                                                if (nextLessonIndex != lessonsList.size())
                                                    findpositioninrecyclerview(lessonsList.get(nextLessonIndex));
                                                ToggleLessonCompletionStatus(lessonsList.get(endedLessonIndex), true);

                                                curr_index++;
                                                adapter.notifyDataSetChanged();

                                                youTubePlayer.setFullscreen(false);
                                                if (!curr_videos.get(curr_index).equals("not video")) {
                                                    courseTitle.setText(curr_titles.get(curr_index));

                                                    mYouTubePlayer.loadVideo(curr_videos.get(curr_index));

                                                } else {
                                                    mYouTubePlayer.setFullscreen(false);

                                                    PassLesson(lessonsList.get(nextLessonIndex), lessonViewHolder);
                                                }
                                            }
                                            catch (IndexOutOfBoundsException e)
                                            {
                                                e.getMessage();
                                            }
                                        }
                                    }
                                });
                               }
                                // Scrolls the section list to the section index last stored in
                                // LessonAdapter.headingssposs. In the fullscreen case this runs
                                // right away, before the deferred advance.
                                sectionRecyclerView.smoothScrollToPosition(LessonAdapter.headingssposs);
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {

                        }
                    });
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                }
            };

            // Initialization completes asynchronously, and the video loads only in
            // onInitializationSuccess.
            youtubePlayerView.initialize(VideoConfig.getApiKey(), mOnInitializedListener);

        } else {
            // Reuse branch: the id loads directly and the state change listener is replaced. The
            // fullscreen listener attached earlier, whether the tracking one or a deferred one
            // from a fullscreen ending, stays in place.
            mYouTubePlayer.loadVideo(youtubeVideoId,gTime);
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            mYouTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
            mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {
                    rewind_button.setVisibility(View.VISIBLE);
                    forward_button.setVisibility(View.VISIBLE);
                    linearlayout.setVisibility(View.VISIBLE);
                    portraitmodebutton.setVisibility(View.VISIBLE);
                    // Unlike the first-load listener, this one leaves PortraitVideo.fromportrait
                    // unchanged and shows no message when the player is not ready.
                    portraitmodebutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (videoId != null && mYouTubePlayer != null&&found == 1) {
                                    found=0;
                                    Intent intent = new Intent(LessonActivity.this, PortraitVideo.class);
                                    intent.putExtra("videourl", curr_videos.get(curr_index));
                                    intent.putExtra("videoTitle", curr_titles.get(curr_index));
                                    intent.putExtra("gTime", mYouTubePlayer.getCurrentTimeMillis());
                                    intent.putExtra("lessonlist", new Gson().toJson(lessonsList));
                                    intent.putExtra("selectionpos",sectionpos);
                                    intent.putExtra("positioninmain",pos);
                                    intent.putExtra("posit",videos.indexOf(curr_videos.get(curr_index)));
                                    startActivity(intent);
                                }
                            } catch (IllegalStateException ignored) {

                                ignored.getMessage();

                            }
                        }
                    });


                    rewind_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (mYouTubePlayer != null) {
                                int targetMillis = mYouTubePlayer.getCurrentTimeMillis() - 10000;

                                if (targetMillis < 0) {
                                    mYouTubePlayer.seekToMillis(0);
                                } else {
                                    mYouTubePlayer.seekToMillis(targetMillis);
                                }
                            }
                        }
                    });
                    forward_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mYouTubePlayer != null) {
                                int targetMillis = mYouTubePlayer.getCurrentTimeMillis() + 10000;

                                if (targetMillis < 0) {
                                    mYouTubePlayer.seekToMillis(0);
                                } else {
                                    mYouTubePlayer.seekToMillis(targetMillis);
                                }
                            }
                        }
                    });


                }

                @Override
                public void onVideoEnded() {

                    if (!fullscreen) {

                        // Same advance as the first-load listener, but without the section
                        // highlight update or the bounds catch; the next non-video lesson is taken
                        // as endedLessonIndex + 1.
                        int endedLessonIndex = videos.indexOf(curr_videos.get(curr_index));

                        // The lesson is found by indexOf of the playing id, so that id's first
                        // lesson in lessonsList is marked complete.
                        ToggleLessonCompletionStatus(lessonsList.get(endedLessonIndex), true);

                        curr_index++;
                        adapter.notifyDataSetChanged();
                        mYouTubePlayer.setFullscreen(false);
                        if (!curr_videos.get(curr_index).equals("not video")) {
                            courseTitle.setText(curr_titles.get(curr_index));

                            mYouTubePlayer.loadVideo(curr_videos.get(curr_index));

                        } else {
                            mYouTubePlayer.setFullscreen(false);
                            PassLesson(lessonsList.get(endedLessonIndex+1), lessonViewHolder);
                        }
                    }
                    else
                    {
                        // Defers the advance until fullscreen ends, as in the first-load listener.
                        mYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean b) {
                                if (b) {
                                    fullscreen = b;
                                    mYouTubePlayer.setFullscreen(!b);

                                } else {

                                    fullscreen = b;
                                        int endedLessonIndex = videos.indexOf(curr_videos.get(curr_index));
                                         ToggleLessonCompletionStatus(lessonsList.get(endedLessonIndex), true);
                                        curr_index++;
                                        adapter.notifyDataSetChanged();
                                        mYouTubePlayer.setFullscreen(false);
                                        if (!curr_videos.get(curr_index).equals("not video")) {
                                            courseTitle.setText(curr_titles.get(curr_index));

                                            mYouTubePlayer.loadVideo(curr_videos.get(curr_index));

                                        } else {
                                            mYouTubePlayer.setFullscreen(false);
                                            PassLesson(lessonsList.get(endedLessonIndex+1), lessonViewHolder);
                                        }
                                    }

                                }
                        });
                    }
                    sectionRecyclerView.smoothScrollToPosition(LessonAdapter.headingssposs);
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {

                }
            });
        }
    }




    /**
     * Matches by id across mSectionscopy, writing the section index to LessonAdapter.headingssposs
     * and the position within that section to LessonAdapter.poss. The break leaves only the inner
     * loop, so sectionIndex keeps counting; the second lesson of the third section gives 2 and 1.
     * When nothing matches, both statics keep their previous values.
     */
    private void findpositioninrecyclerview(LessonSchema nextlesson)
    {
        int sectionIndex=0;
        for (Section section:mSectionscopy) {
            int lessonpos=0;
            for (LessonSchema lessonschema:section.getmLesson()) {
                if (nextlesson.getId().equals(lessonschema.getId())) {
                    LessonAdapter.headingssposs=sectionIndex;
                    LessonAdapter.poss=lessonpos;
                    break;
                }
                lessonpos++;
            }
            sectionIndex++;
        }
    }

    /**
     * Takes the extension from the attachment URL with MimeTypeMap, names the file after the
     * lesson title, and enqueues a DownloadManager request into the app's MyFileStorage external
     * files directory. The receiver from initBroadcastReceiver handles completion by matching
     * downloadID.
     */
    public void downloadAttachment() {
        progressBar.setVisibility(View.VISIBLE);

        fileExtension= MimeTypeMap.getFileExtensionFromUrl(mLesson.getAttachmentUrl());
        filename = mLesson.getTitle()+"."+fileExtension;

        // Only spaces are removed. For example, the title "Unit 1 Notes" with a URL ending in .pdf
        // gives "Unit1Notes.pdf".
        filename = filename.replace(" ","");

        pdf_File = new File(getExternalFilesDir("MyFileStorage"), filename);
        Log.d(TAG, "downloadAttachment: fileExtension "+fileExtension+"\nfilename "+filename+"\n pdf_File"+pdf_File+"\n mLesson.getAttachmentUrl()"+mLesson.getAttachmentUrl());

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mLesson.getAttachmentUrl()));
        request.setTitle(filename)
                .setDescription("Downloading")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(pdf_File))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        downloadID = manager.enqueue(request);
    }

    /**
     * Builds a view intent for pdf_File with the MIME type application/pdf. From Android N a
     * FileProvider content URI under the authority of the package name plus .provider is used,
     * because file URIs cannot be passed to other apps there; older versions use a file URI.
     */
    public void showPdf() {

        progressBar.setVisibility(View.GONE);
        try {

            if (!pdf_File.isDirectory()) {
                pdf_File.mkdir();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the
            // receiving app open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri pdfUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", pdf_File);
                System.out.println("APKURIl= " + pdfUri);

                intent.setDataAndType(pdfUri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(pdf_File), "application/pdf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered from init and unregistered in onBackPressed or onDestroy. For the matching
     * download, it shows a toast, hides the spinner, and opens the attachment's remote URL with
     * ACTION_VIEW rather than the downloaded file.
     */
    private void initBroadcastReceiver() {
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getLongExtra returns -1 when the id is missing. downloadID starts at 0 before
                // any download, so such a broadcast matches nothing.
                long downloadReceivedID=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadID == downloadReceivedID) {
                    Toast.makeText(context, mLesson.getTitle()+" Downloaded Successfully", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLesson.getAttachmentUrl())));

                }

            }
        };
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Resets LessonAdapter's static selection indexes and the quiz flags on every press. In
     * fullscreen, a press only leaves fullscreen, through the player or, without one, by forcing
     * sensor portrait. Otherwise it unregisters the download receiver, clears the saved playback
     * time and the quiz preference, and finishes.
     */
    @Override
    public void onBackPressed() {
        LessonAdapter.selectedPosition=-1;
        LessonAdapter.poss=0;
        LessonAdapter.headingssposs=0;
        LessonAdapter.savedPos=-1;
        LessonAdapter.savedheading=-1;
        isQuizCompleted=false;

        isStoppedInMiddle=false;

        if(fullscreen) {
            if (mYouTubePlayer != null) {
                mYouTubePlayer.setFullscreen(false);

            } else {

                fullscreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

    else
            {
                try {
                    if (onComplete != null) {
                        unregisterReceiver(onComplete);
                        // Nulled so that onDestroy does not unregister it a second time, which
                        // would throw IllegalArgumentException.
                        onComplete = null;
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }

                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("YTube", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove("curTime");
                editor.commit();

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("QuizPref", MODE_PRIVATE);
                SharedPreferences.Editor editorqz =prefs.edit();

                editorqz.putBoolean("QuizCompleted",false);
                editorqz.commit();

                finish();
            }
  }

    /**
     * Fetches the user's courses and stores the same JSON in two places: a file in MyFileStorage
     * named after the userId, and the Courses string preference. On failure it issues the request
     * again straight away, and it repeats this on every failure.
     */
    public void updateMyCourses() {
        try {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
            String token = sharedPref.getString("userToken", "loggedOut");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl + "api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Api jsonPlaceHolderApi = retrofit.create(Api.class);
            Call<List<CourseSchema>> call = jsonPlaceHolderApi.getMyCourses(token);
            call.enqueue(new Callback<List<CourseSchema>>() {
                @Override
                public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                    if (response != null) {
                        Log.d("Size of response", response.toString());
                        List<CourseSchema> courses = response.body();
                        if (courses != null) {
                            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            MyCoursesJSONString = new Gson().toJson(courses);

                            int userId = sharedPref.getInt("userId",0);
                            // For example, userId 42 gives "42.txt", and a missing userId gives
                            // "0.txt".
                            String mycourseFileName = userId + ".txt";
                            File mMycoursesFile = new File(getExternalFilesDir("MyFileStorage"), mycourseFileName);

                            FileOutputStream outputStream;
                            try {
                                outputStream = new FileOutputStream(mMycoursesFile);
                                outputStream.write(MyCoursesJSONString.getBytes());
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            editor.putString("Courses", MyCoursesJSONString);
                            // apply writes in the background, unlike the commit calls used
                            // elsewhere in this class.
                            editor.apply();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                    Log.d("In My course Videos", "My Courses Fetch Failed");
                    updateMyCourses();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }catch (java.lang.OutOfMemoryError e)
        {
            e.getMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null here unless onBackPressed has already unregistered and cleared it.
        if (onComplete != null) {
            unregisterReceiver(onComplete);
        }

        SharedPreferences prefs = getSharedPreferences("QuizPref", MODE_PRIVATE);
        SharedPreferences.Editor editor =prefs.edit();
        editor.putBoolean("QuizCompleted",false);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Written by the player's fullscreen listeners and read by onVideoEnded and onBackPressed to
     * decide between acting now or leaving fullscreen first.
     */
    boolean fullscreen =false;

    private void showImage() {

    }

    private void initMoreOptionButton() {

    }


}
