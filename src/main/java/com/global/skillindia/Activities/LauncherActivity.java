/*
 * Splash screen that spins a logo and then, after a fixed delay, routes either to onboarding or to
 * the Access screen. onCreate starts a slow linear rotation and posts a delayed task. That task
 * reads the "isFirstTime" flag from the "onBoarding" preferences file, starts the chosen screen
 * and finishes the splash, so back doesn't return to it.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.global.skillindia.R;
import com.global.skillindia.Utils.Helpers;

public class LauncherActivity extends AppCompatActivity {


    /**
     * Delay in milliseconds before routing. With a 10000 ms full turn, a 1000 ms splash shows only
     * about 36 degrees of rotation.
     */
    public static int SPLASH_DISPLAY_LENGTH = 1000;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        preferences = getSharedPreferences("onBoarding", Context.MODE_PRIVATE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView image = findViewById(R.id.rotL);
        image.startAnimation(rotate);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent;
                // The default is true, so a missing key, as on a fresh install, sends the user to
                // onboarding.
                if (preferences.getBoolean("isFirstTime", true)) {
                    mainIntent = new Intent(LauncherActivity.this, OnBoardingActivity.class);
                } else {
                    mainIntent = new Intent(LauncherActivity.this, Access.class);
                }
                LauncherActivity.this.startActivity(mainIntent);
                LauncherActivity.this.finish();

            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Returns true only when "userValidity" is exactly 1 and "DataLoaded" is true. Missing keys
     * default to 0 and false, which gives false.
     */
    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String userToken = sharedPreferences.getString("userToken", "loggedOut");
        System.out.println(userToken);
        boolean dataLoaded = sharedPreferences.getBoolean("DataLoaded", false);
        int validity = sharedPreferences.getInt("userValidity", 0);
        return validity == 1 && dataLoaded;
    }
}
