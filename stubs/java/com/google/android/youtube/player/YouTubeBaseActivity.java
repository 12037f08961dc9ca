/*
 * Stand-in for com.google.android.youtube.player.YouTubeBaseActivity of the YouTube Android Player
 * API, which no registry serves. As in the library, the activity hosting YouTubePlayerViews pauses
 * their players when it stops and releases them when it is destroyed.
 */
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {
    final List<YouTubePlayer> players = new ArrayList<>();

    @Override
    protected void onStop() {
        for (YouTubePlayer player : players) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (YouTubePlayer player : players) {
            player.release();
        }
        players.clear();
        super.onDestroy();
    }
}
