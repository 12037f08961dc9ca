/*
 * Plays one YouTube video in a minimal-style YouTubePlayerView from the position passed with the
 * launching intent, adding a live-chat panel when the video is a live stream. onCreate reads the
 * "Url" and "gTime" extras and starts initialization. The success callback extracts the id, keeps
 * the player in mYouTubePlayer, loads the video and calls checkIfYoutubeIdIsLiveStream, whose
 * Retrofit response stores the active chat id and, in portrait, attaches YouTubeLiveChatFragment.
 * Seek and orientation buttons are wired only once playback starts. onBackPressed and the
 * orientation button force portrait or hand off to LandscapeYouTubeActivity.
 */
package com.global.skillindia.Activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.global.skillindia.Fragments.YouTubeLiveChatFragment;
import com.global.skillindia.Models.CheckLiveStreamDetails;
import com.global.skillindia.Models.CheckYoutubeIdDetailsModel;
import com.global.skillindia.Models.CheckYoutubeIdModel;
import com.global.skillindia.Network.Api;
import com.global.skillindia.R;
import com.global.skillindia.Utils.VideoConfig;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YouTubePlayerActivity extends YouTubeBaseActivity{


    private CheckYoutubeIdModel checkYoutubeIdModel;
    private CheckYoutubeIdDetailsModel checkYoutubeIdDetailsModel;
    private CheckLiveStreamDetails checkLiveStreamDetails;
    private static final String CLIENT_SECRETS = "client_secret_YOUR_CLIENT_ID.apps.googleusercontent.com.json";
    private static final Collection<String> SCOPES = Arrays.asList("https://www.googleapis.com/auth/youtube.force-ssl");
    private static final String APPLICATION_NAME = "Android client 1";
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    private static String chatId;
    /**
     * Static, so the last chat id found is shared by every instance of this activity; a lookup
     * that finds no active chat sets it to an empty string.
     */
    private static String liveChatId;

    String mVideoid,url;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer mYouTubePlayer;
    YouTubePlayer.OnInitializedListener onInitializedListener;
    ImageView rewind_button, forward_button,portraitmodebutton;
    FrameLayout frameLayout;
    LinearLayout linearLayout;
    /**
     * Start position in milliseconds from the "gTime" extra, 0 when the extra is absent; it is
     * passed straight to loadVideo.
     */
    int gTime = 0;
    /**
     * True when the activity is created in portrait; only onCreate reads it, to decide whether to
     * go fullscreen.
     */
    boolean isPortrait = false;

    /**
     * Bound to the main looper so the delayed orientation resets run on the UI thread with the
     * rest of this activity's work.
     */
    final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());


    public static final String TAG = "YouTubeActivity";


    @Override
    public void onBackPressed() {
        // In landscape, back only rotates the screen to portrait and stays in the activity; a back
        // press in portrait then leaves through the default handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            /**
             * A delay will be required so the configuration is changed first to portrait
             * while still locked by the sensor.
             *
             * After two seconds the orientation is handed back to the sensor.
             */
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Android calls this only for changes the activity declares it handles itself; otherwise the
     * activity is recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The linearlayout row is hidden in landscape and shown in portrait; an undefined
        // orientation leaves it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            linearLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /// This block of code hides the title bar and goes fullscreen
        /// when starting in landscape.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            // requestWindowFeature has to come before setContentView, because Android throws if a
            // window feature is requested after content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_you_tube_player);

        ///Link the object of the YoutubePlayerView class to its view component
        /// in the layout
        youTubePlayerView = findViewById(R.id.youtube_view);
        rewind_button = findViewById(R.id.rewind_button);
        forward_button = findViewById(R.id.forward_button);
        linearLayout = findViewById(R.id.linearlayout);
        portraitmodebutton = findViewById(R.id.portraitmodebutton);


        ///getting the youtube link from the intent
        url = getIntent().getStringExtra("Url");
        gTime = getIntent().getIntExtra("gTime", 0);

        /// Initializing the YoutubePlayer
        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player, boolean b) {

                ///extracting youtube video id
                mVideoid = VideoConfig.extractYoutubeId(url);

                // keeping the player from the callback
                mYouTubePlayer = player;

                /// Fullscreen playback is disabled
                player.setFullscreen(false);


                // Initialising Minimal Player style
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

                ///loading video
                player.loadVideo(mVideoid, gTime);

                // The live-stream lookup starts right after loadVideo and completes
                // asynchronously, so the video may already be playing when the chat panel appears.
                checkIfYoutubeIdIsLiveStream(mVideoid);

                /// State change listener that shows the seek and orientation
                /// buttons once the video starts
                player.setPlayerStateChangeListener(new com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener() {

                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onLoaded(String videoId) {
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
                        // Sets the player's orientation-control flag so the player can adjust
                        // orientation when its fullscreen state changes.
                        player.setFullscreenControlFlags(player.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                        // Listeners are attached inside onVideoStarted, so they are set again each
                        // time a video starts, and each new listener replaces the old one.
                        portraitmodebutton.setOnClickListener(v -> {
                            // In landscape the button forces portrait. In portrait it starts
                            // LandscapeYouTubeActivity with the same url and the current position
                            // in milliseconds as gTime, then finishes this activity so playback
                            // continues there.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            else {
                                startActivity(new Intent(YouTubePlayerActivity.this, LandscapeYouTubeActivity.class).putExtra("Url", url).putExtra("gTime", player.getCurrentTimeMillis()));
                                finish();
                            }
                            // After the forced rotation from landscape to portrait, the orientation is
                            // handed back to the sensor 2000 ms later so that turning the device works again.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                }
                            }, 2000);
                        });
                        // Rewind seeks 10 s back, clamped at 0: at 35000 ms it goes to 25000, and
                        // at 4000 ms the result of -6000 becomes 0.
                        rewind_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (player != null) {
                                    int current = player.getCurrentTimeMillis();
                                    current -= 10000;
                                    if (current < 0) {
                                        player.seekToMillis(0);
                                    } else {
                                        player.seekToMillis(current);
                                    }
                                }
                            }
                        });
                        // Forward seeks 10 s ahead, for example from 35000 ms to 45000; nothing
                        // here caps it at the video's length.
                        forward_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (player != null) {
                                    int current = player.getCurrentTimeMillis();
                                    current += 10000;
                                    if (current < 0) {
                                        player.seekToMillis(0);
                                    } else {
                                        player.seekToMillis(current);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    @Override
                    public void onError(com.google.android.youtube.player.YouTubePlayer.ErrorReason errorReason) {

                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult youTubeInitializationResult) {

            }
        };

        ///Initializing the Youtube Player
        ///It accepts two parameters--- the Youtube API Key
        ///and the initialization listener
        youTubePlayerView.initialize(VideoConfig.getApiKey(), onInitializedListener);
    }

    /**
     * Builds a Retrofit client on each call and asks checkYoutubeId for the liveStreamingDetails
     * part of the given id. The base URL comes from the skillindia.youtube system property,
     * falling back to the public YouTube Data API v3 root. The response arrives later through the
     * callback, so the check after enqueue sees only a model stored by an earlier response.
     */
    final void checkIfYoutubeIdIsLiveStream(String videoId){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("skillindia.youtube", "https://www.googleapis.com/youtube/v3/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Log.d(TAG, "checkIfYoutubeIdIsLiveStream: videoUrl " + videoId);
        Call<CheckYoutubeIdModel> call =  api.checkYoutubeId("liveStreamingDetails", videoId, VideoConfig.API_KEY);
        call.enqueue(new Callback<CheckYoutubeIdModel>() {
            @Override
            public void onResponse(Call<CheckYoutubeIdModel> call, Response<CheckYoutubeIdModel> response) {
                // Results are stored in instance fields in three steps: the model, its first item,
                // then that item's liveStreamingDetails. Each step runs only if the one before
                // gave a non-null value. A missing body or an empty items list throws inside this
                // try and is only logged.
                try{

                    Log.d(TAG, "onResponse: " + response.body().getItems().get(0));
                    checkYoutubeIdModel = response.body();
                    if(checkYoutubeIdModel!=null)
                    {
                        Log.d(TAG, "checkIfYoutubeIdIsLiveStream: "+checkYoutubeIdModel.getKind());
                        Log.d(TAG, "checkIfYoutubeIdIsLiveStream:checkYoutubeIdModel.getItems()  "+checkYoutubeIdModel.getItems());
                        checkYoutubeIdDetailsModel = checkYoutubeIdModel.getItems().get(0);
                    }
                    else
                    {
                        Log.d(TAG, "checkIfYoutubeIdIsLiveStream: Null Value");
                        Log.d(TAG, "checkIfYoutubeIdIsLiveStream:checkYoutubeIdModel.getItems()  Null Value");
                    }

                    if (checkYoutubeIdDetailsModel!=null) {
                        Log.d(TAG, "onResponse: seconf if ");
                        Log.d(TAG, "onResponse:checkYoutubeIdDetailsModel.getLiveSreamingDetails()  "+ checkYoutubeIdDetailsModel.getLiveStreamingDetails());
                        checkLiveStreamDetails = checkYoutubeIdDetailsModel.getLiveStreamingDetails();

                    }

                    if(checkLiveStreamDetails!=null){
                        Log.d(TAG, "onResponse: third if ");
                        Log.d(TAG, "onResponse: checkLiveStreamDetails " + checkLiveStreamDetails.getActiveLiveChatId());
                    }

                    // A chat panel needs both details and a non-null activeLiveChatId; when
                    // details are present but have no chat id, liveChatId is set to an empty
                    // string.
                    if(checkLiveStreamDetails!=null && checkLiveStreamDetails.getActiveLiveChatId() != null){

                        liveChatId = checkLiveStreamDetails.getActiveLiveChatId();
                        Log.d(TAG, "Live Id = " + liveChatId);
                        // The chat frame is shown and filled only in portrait; in landscape the id
                        // is stored but no fragment is added.
                        if (YouTubePlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Log.d(TAG, "Config Check");
                            frameLayout = findViewById(R.id.youtube_live_chat_frame);
                            frameLayout.setVisibility(View.VISIBLE);
                            FragmentManager fragmentManager = getFragmentManager();
                            // Checks whether the attached fragments' string form contains
                            // "YouTube", which keeps a second chat fragment from being added while
                            // one is already attached.
                            String checkIfExists = fragmentManager.getFragments().toString();
                            if(!checkIfExists.contains("YouTube")){
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(R.id.youtube_live_chat_frame, YouTubeLiveChatFragment.newInstance(liveChatId));
                                transaction.commit();
                            }
                        }
                    }

                    else{
                        liveChatId = "";
                    }
                }catch (Exception e) {
                    Log.d("YouTubeActivityCatch", Objects.requireNonNull(e.getLocalizedMessage()));
                }
            }

            @Override
            public void onFailure(Call<CheckYoutubeIdModel> call, Throwable t) {

            }
        });
        if(checkYoutubeIdModel!=null)
        {
            checkYoutubeIdModel.getItems();
        }
    }



    /**
     * pauseVideo and playVideo do nothing until initialization has stored the player in
     * mYouTubePlayer.
     */
    public void pauseVideo() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
            Log.d(TAG, "Video Paused");
        }
    }

    public void playVideo() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.play();
            Log.d(TAG, "Video Resumed");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mYouTubePlayer is set only after initialization succeeds, so a resume before that does
        // nothing. The video is loaded again at the position it had reached.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.loadVideo(mVideoid, mYouTubePlayer.getCurrentTimeMillis());
        }
    }


}
