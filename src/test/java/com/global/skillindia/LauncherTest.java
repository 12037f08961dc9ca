package com.global.skillindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.LauncherActivity;
import com.global.skillindia.Activities.OnBoardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LauncherTest extends AppSupport {

    private String startedAfterSplash() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DISPLAY_LENGTH));
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsOnboardingThenAccess() {
        assertEquals(OnBoardingActivity.class.getName(), startedAfterSplash());
        context().getSharedPreferences("onBoarding", Context.MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit();
        assertEquals(Access.class.getName(), startedAfterSplash());
    }
}
