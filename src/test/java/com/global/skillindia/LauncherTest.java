/*
 * Checks the app's launch flow in Robolectric. A splash screen waits out its display length on the
 * main looper, then hands off to a three-page onboarding on the first run and straight to the
 * access screen after that. A closing screen relaunches itself once with an EXIT extra, and that
 * copy finishes without starting anything.
 */
package com.global.skillindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.Last;
import com.global.skillindia.Activities.LauncherActivity;
import com.global.skillindia.Activities.OnBoardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LauncherTest extends AppSupport {

    /**
     * Builds a fresh splash screen and moves the main looper's clock forward by exactly its
     * display length, so its delayed start fires. Then it returns the intent the splash started.
     */
    private Intent startedAfterSplash() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DISPLAY_LENGTH));
        return nextStarted();
    }

    @Test
    public void firstRunShowsOnboardingThenAccess() {
        OnBoardingActivity onBoarding = launch(startedAfterSplash());
        ViewPager pages = onBoarding.findViewById(R.id.viewPagerBoarding);
        LinearLayout dots = onBoarding.findViewById(R.id.dots);
        assertEquals(3, pages.getAdapter().getCount());
        // Each pass checks that the pager sits on the expected page and that the dot for that page
        // has the dark colour. Then it clicks next.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pages.getCurrentItem());
            assertEquals(3, dots.getChildCount());
            assertEquals(onBoarding.getColor(R.color.darkdot), ((TextView) dots.getChildAt(page)).getCurrentTextColor());
            // No screen starts before the last page's next click, so the two earlier clicks only
            // move the pager.
            assertNull(nextStarted());
            onBoarding.findViewById(R.id.next_btn).performClick();
        }
        assertTrue(onBoarding.isFinishing());
        assertEquals(Access.class.getName(), nextStarted().getComponent().getClassName());
        // A second splash run in the same test goes straight to Access, so completed onboarding
        // carries over between runs.
        assertEquals(Access.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void lastRelaunchesOnceWithExitAndThatOneCloses() {
        Robolectric.buildActivity(Last.class).setup();
        // Three seconds of looper time are enough for Last's delayed relaunch to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent exit = nextStarted();
        assertTrue(exit.getBooleanExtra("EXIT", false));
        Last closing = launch(exit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(closing.isFinishing());
        // The EXIT-marked copy finishes instead of relaunching, so the chain stops after one hop.
        assertNull(nextStarted());
    }
}
