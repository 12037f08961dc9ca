/*
 * Plays a YouTube video in a full-screen landscape window, starting from the position the caller
 * passes in, and hands the live position back to the portrait player when the user asks for it.
 * onCreate reads the "Url" and "gTime" extras, hides the control row and starts the player's
 * asynchronous initialization with the configured API key. When initialization succeeds, the
 * callback loads the video at gTime. The rewind, forward and portrait buttons are shown and wired
 * only once playback has actually started, so they can never act before a player exists. gTime is
 * read from the intent and later overwritten with the current position just before switching back.
 */
package com.global.skillindia.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.global.skillindia.R;
import com.global.skillindia.Utils.VideoConfig;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class LandscapeYouTubeActivity extends YouTubeBaseActivity  {
    LinearLayout linearLayout;
    /**
     * Playback position in milliseconds; it stays 0 when the caller sent no "gTime" extra, so the
     * video then starts from the beginning.
     */
    int gTime = 0;
    String url;
    YouTubePlayerView youTubePlayerView;
    ImageView portraitmodebutton;
    YouTubePlayer.OnInitializedListener onInitializedListener;
    ImageView rewind_button;
    ImageView forward_button;
    @Override
    public void onBackPressed() {
        // The default back handling runs first; the window is then switched to the portrait player
        // layout and to sensor-driven portrait orientation.
        super.onBackPressed();
        setContentView(R.layout.activity_you_tube_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because they can't be added
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_landscape_you_tube);
        linearLayout = findViewById(R.id.linearlayout);
        url = getIntent().getStringExtra("Url");
        gTime = getIntent().getIntExtra("gTime",0);
        youTubePlayerView = findViewById(R.id.youtube_view);
        rewind_button = findViewById(R.id.rewind_button);
        forward_button = findViewById(R.id.forward_button);
        portraitmodebutton = findViewById(R.id.portraitmodebutton);
        // The control row stays hidden until onVideoStarted shows it, so the overlay can't be used
        // before the video plays.
        linearLayout.setVisibility(View.GONE);
        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                String videoId = VideoConfig.extractYoutubeId(url);
                // The player is kept inside the layout rather than taking over the screen itself;
                // the window flags already make the activity full-screen.
                youTubePlayer.setFullscreen(false);
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                // The start offset is in milliseconds, so a gTime of 90000 resumes playback at
                // 1:30.
                youTubePlayer.loadVideo(videoId, gTime);
                Log.d("LandScape",String.valueOf(gTime));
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
                        rewind_button.setVisibility(View.VISIBLE);
                        forward_button.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        portraitmodebutton.setVisibility(View.VISIBLE);
                        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);

                        // Switch back to the portrait player, resuming at the current position
                        portraitmodebutton.setOnClickListener(view -> {
                            // The position is read at tap time rather than reusing the launch
                            // value. finish() then removes this activity, so pressing back in the
                            // portrait player doesn't land here again.
                            gTime = youTubePlayer.getCurrentTimeMillis();
                            Intent intent;
                            intent = new Intent(LandscapeYouTubeActivity.this, YouTubePlayerActivity.class);
                            intent.putExtra("gTime", gTime);
                            intent.putExtra("Url", url);
                            startActivity(intent);
                            finish();
                        });

                        rewind_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(youTubePlayer != null){
                                    // Jumps back 10 s and clamps at the start. For example, at
                                    // 4000 ms the result is -6000, so it seeks to 0; at 25000 ms
                                    // it seeks to 15000.
                                    int millis = youTubePlayer.getCurrentTimeMillis() - 10000;
                                    if( millis < 0){
                                        youTubePlayer.seekToMillis(0);
                                    }else {
                                        youTubePlayer.seekToMillis(millis);
                                    }
                                }

                            }
                        });

                        forward_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(youTubePlayer != null){
                                    // Jumps 10 s ahead; for example, 25000 ms seeks to 35000 ms.
                                    int millis = youTubePlayer.getCurrentTimeMillis() + 10000;
                                    if( millis < 0){
                                        youTubePlayer.seekToMillis(0);
                                    }else {
                                        youTubePlayer.seekToMillis(millis);
                                    }
                                }

                            }
                        });
                    }


                    @Override
                    public void onVideoEnded() {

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
        // Initialization is asynchronous and only the listener continues the flow. The failure
        // callback is empty, so on failure no video loads and the controls stay hidden.
        youTubePlayerView.initialize(VideoConfig.getApiKey(), onInitializedListener);

    }

}
