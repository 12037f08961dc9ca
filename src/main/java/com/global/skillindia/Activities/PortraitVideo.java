/*
 * Plays one YouTube video in portrait, with 10-second rewind and forward controls, starting at the
 * "gTime" extra. onCreate copies the intent extras into the statics and decodes "lessonlist" with
 * Gson. When "posit" points into that list, it takes the video id from that lesson instead of from
 * "videourl". The player starts with VideoConfig's key, and the control bar appears and its
 * buttons are wired only once a video starts. Every exit goes through onBackPressed: back, the
 * portrait button, or the video ending. onBackPressed records the position and whether the lesson
 * lies past the selected section.
 */
package com.global.skillindia.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.skillindia.JSONSchemas.LessonSchema;
import com.global.skillindia.Models.Section;
import com.global.skillindia.R;
import com.global.skillindia.Utils.VideoConfig;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The player LessonActivity's portrait button opens. It plays the current lesson's video from
 * "gTime" ms. On leaving it stores the lesson, its position and the section in the statics, and
 * LessonActivity's onResume and PassLesson resume playback there.
 */
public class PortraitVideo extends YouTubeBaseActivity {
    /**
     * Set to true on every exit through onBackPressed. While it is set, LessonAdapter's bind hands
     * the highlighted lesson back.
     */
    public static boolean fromportrait = false;
    public static boolean nextSection = false;
    public static int selectionposs = 0;
    /**
     * onBackPressed treats this as a flat index over all sections' lessons taken in order. It is
     * replaced by posit when posit is in range.
     */
    public static int positioninmain = 0;
    /**
     * Holds the start position in milliseconds when the video loads, and the position read back
     * from the player on exit.
     */
    public static int gTime = 0;
    public static String videoTitle;
    public static String videourl;

    YouTubePlayerView youTubePlayerView;
    /**
     * Null until initialisation succeeds. Until then onBackPressed keeps the gTime that came in
     * with the intent.
     */
    YouTubePlayer mYouTubePlayer;
    YouTubePlayer.OnInitializedListener onInitializedListener;
    LinearLayout linearLayout;
    ImageView rewind_button, forward_button, portraitmodebutton;
    TextView videoTitleView;
    ArrayList<LessonSchema> lessonsList = new ArrayList<>();
    /**
     * Index in lessonsList of the lesson being played; -1 when LessonActivity could not find it.
     */
    int posit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_portrait_video);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        rewind_button = (ImageView) findViewById(R.id.rewind_button);
        forward_button = (ImageView) findViewById(R.id.forward_button);
        portraitmodebutton = (ImageView) findViewById(R.id.portraitmodebutton);
        videoTitleView = (TextView) findViewById(R.id.videoTitle);

        videourl = getIntent().getStringExtra("videourl");
        videoTitle = getIntent().getStringExtra("videoTitle");
        // Missing extras default to 0. Playback then starts at the beginning, and the section and
        // lesson indices fall to the first ones.
        gTime = getIntent().getIntExtra("gTime", 0);
        selectionposs = getIntent().getIntExtra("selectionpos", 0);
        positioninmain = getIntent().getIntExtra("positioninmain", 0);
        posit = getIntent().getIntExtra("posit", -1);
        // Gson returns null when "lessonlist" is absent, and the range check below allows for
        // that.
        lessonsList = new Gson().fromJson(getIntent().getStringExtra("lessonlist"), new TypeToken<ArrayList<LessonSchema>>() {
        }.getType());

        // posit names the lesson that is playing now, by its place in lessonsList.
        if (lessonsList != null && posit >= 0 && posit < lessonsList.size()) {
            // The lesson's stored URL is reduced to the bare id that loadVideo expects.
            videourl = VideoConfig.extractYoutubeId(lessonsList.get(posit).getVideoUrl());
            positioninmain = posit;
        }
        videoTitleView.setText(videoTitle);
        // The control bar stays hidden until onVideoStarted, so its buttons cannot act on a player
        // that is not yet playing.
        linearLayout.setVisibility(View.GONE);

        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                mYouTubePlayer = youTubePlayer;
                youTubePlayer.setFullscreen(false);
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                // loadVideo starts at gTime milliseconds and begins playing without waiting for
                // the user.
                youTubePlayer.loadVideo(videourl, gTime);
                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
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
                        linearLayout.setVisibility(View.VISIBLE);
                        // Handlers are set again on each start, and the newest one replaces the
                        // earlier one on the same view.
                        rewind_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int millis = youTubePlayer.getCurrentTimeMillis() - 10000;
                                // Clamped at zero: at 5000 ms, 5000 - 10000 = -5000, so the seek
                                // goes to 0.
                                youTubePlayer.seekToMillis(millis < 0 ? 0 : millis);
                            }
                        });
                        forward_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int millis = youTubePlayer.getCurrentTimeMillis() + 10000;
                                // Clamped at the duration: at 95000 ms of a 100000 ms video,
                                // 105000 becomes 100000.
                                youTubePlayer.seekToMillis(Math.min(millis, youTubePlayer.getDurationMillis()));
                            }
                        });
                        portraitmodebutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onVideoEnded() {
                        // LessonActivity marks the lesson completed and moves to the next one
                        // when the video ends there.
                        onBackPressed();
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
        // Initialisation is asynchronous, so the player setup above runs only in
        // onInitializationSuccess. On failure the screen keeps its controls hidden.
        youTubePlayerView.initialize(VideoConfig.getApiKey(), onInitializedListener);
    }

    @Override
    public void onBackPressed() {
        if (mYouTubePlayer != null) {
            // Reading the position here lets LessonActivity resume where the user stopped, not
            // where this screen started.
            gTime = mYouTubePlayer.getCurrentTimeMillis();
        }
        // The lesson may lie in the section after the one LessonActivity last selected.
        nextSection = false;
        // Walks the sections with a running lesson total until positioninmain falls below it.
        // Example: sections of 3 and 4 lessons, positioninmain 4, selectionposs 0. The first total
        // is 3 (no match), the second is 7 (match) at index 1, so nextSection is true. An index
        // beyond every section leaves nextSection false.
        int sectionIndex = 0, lessonCount = 0;
        for (Section section : LessonActivity.mSections) {
            lessonCount += section.getmLesson().size();
            if (positioninmain < lessonCount) {
                nextSection = sectionIndex > selectionposs;
                break;
            }
            sectionIndex++;
        }
        // Set before super so the flag is in place when LessonActivity comes back to the front.
        fromportrait = true;
        super.onBackPressed();
    }
}
