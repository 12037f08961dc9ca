/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView of the YouTube Android Player
 * API, which no registry serves. A player is a renderer, so this one plays and draws nothing: it
 * keeps the player's state (video id, position in ms, playing, fullscreen, style) and calls the
 * listeners on the main looper as the library does: initialize -> onInitializationSuccess;
 * loadVideo -> onLoading, onLoaded, onVideoStarted, and onVideoEnded when the position reaches the
 * end; a change of setFullscreen -> onFullscreen.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Gives each caller a new Player whose callbacks run on the main looper, and registers it with a
 * hosting YouTubeBaseActivity so that activity can pause and release it.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    /** There is no media behind the stand-in, so every video counts as this long. */
    static final int VIDEO_LENGTH_MILLIS = 10 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Player player = new Player();
        if (getContext() instanceof YouTubeBaseActivity) {
            ((YouTubeBaseActivity) getContext()).players.add(player);
        }
        handler.post(() -> {
            // Any non-empty developer key succeeds here, while the library checks the key with the
            // YouTube service.
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
            } else {
                listener.onInitializationSuccess(this, player, false);
            }
        });
    }

    private static class Player implements YouTubePlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable load = this::onLoad;
        private final Runnable end = this::onEnd;
        private String videoId;
        private boolean loaded;
        /** Position when playback last started, paused or sought. */
        private int positionMillis;
        /** Uptime at which playback started, -1 while not playing. */
        private long playingSince = -1;
        private boolean fullscreen;
        private int fullscreenControlFlags;
        private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
        private PlayerStateChangeListener stateListener;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            pause();
            handler.removeCallbacks(load);
            this.videoId = videoId;
            loaded = false;
            positionMillis = Math.max(0, Math.min(timeMillis, VIDEO_LENGTH_MILLIS));
            handler.post(load);
        }

        private void onLoad() {
            if (stateListener != null) stateListener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            loaded = true;
            if (stateListener != null) stateListener.onLoaded(videoId);
            play();
            if (stateListener != null) stateListener.onVideoStarted();
        }

        private void onEnd() {
            positionMillis = VIDEO_LENGTH_MILLIS;
            playingSince = -1;
            if (stateListener != null) stateListener.onVideoEnded();
        }

        @Override
        public void play() {
            if (!loaded || playingSince >= 0) return;
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(end, VIDEO_LENGTH_MILLIS - positionMillis);
        }

        @Override
        public void pause() {
            if (playingSince < 0) return;
            positionMillis = getCurrentTimeMillis();
            playingSince = -1;
            handler.removeCallbacks(end);
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            boolean playing = playingSince >= 0;
            pause();
            positionMillis = Math.max(0, Math.min(milliSeconds, VIDEO_LENGTH_MILLIS));
            if (playing) play();
        }

        @Override
        public int getCurrentTimeMillis() {
            if (playingSince < 0) return positionMillis;
            return (int) Math.min(VIDEO_LENGTH_MILLIS, positionMillis + SystemClock.uptimeMillis() - playingSince);
        }

        @Override
        public int getDurationMillis() {
            return loaded ? VIDEO_LENGTH_MILLIS : 0;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            handler.post(() -> {
                if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
            });
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            // The flags are stored but change nothing, unlike the library, where they control
            // orientation handling in fullscreen.
            fullscreenControlFlags = flags;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // The style is stored but nothing is drawn, so it has no visible effect.
            playerStyle = style;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            videoId = null;
            loaded = false;
            playingSince = -1;
            stateListener = null;
            fullscreenListener = null;
        }
    }
}
