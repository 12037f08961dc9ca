package com.global.skillindia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.SignInActivity;
import com.global.skillindia.Utils.Helpers;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StubBackend;

/** Starts the stub backend and drives the app's screens the way the device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {
    static {
        // As on a device: Retrofit hands its callbacks to the main looper only on "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startBackend() throws Exception {
        StubBackend.start();
    }

    /** Runs the main looper until the condition holds (a Retrofit reply arrives off the main thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return shadowOf((android.app.Application) context()).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in through SignInActivity: the first Delhi school, then the typed email and password. */
    protected static SignInActivity signIn(String email, String password) {
        Access.fromswitch = 0;
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Spinner institutes = activity.findViewById(R.id.instituteForSignIn);
        waitFor(() -> institutes.getCount() > 1);
        institutes.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.emailAddressForLogin)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordForLogin)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        return activity;
    }

    /** Signs the seed's first student in and waits until her courses are stored. */
    protected static SharedPreferences signedIn() {
        SignInActivity activity = signIn("student@example.com", "secret12");
        waitFor(activity::isFinishing);
        return prefs();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    }
}
