/*
 * Drives the account screens end to end under Robolectric against the stub backend: routing on the
 * entry screen, sign-in, both sign-up forms, forgotten and changed passwords, the switcher of
 * saved accounts and logout. Each test types into the real layouts and taps buttons. It then reads
 * what the app left behind: the next started intent, toasts, field errors and the UserSession
 * preferences. Saved accounts are read through a new UserViewModel observing Room, so tests wait
 * until the expected count arrives. Access.fromswitch is a static the screens share, so helpers
 * set it to 0 before building a screen, and a test that leaves it at 2 resets it.
 */
package com.global.skillindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.ChangePasswordActivity;
import com.global.skillindia.Activities.ForgotPasswordActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.SchoolSignUpActivity;
import com.global.skillindia.Activities.SignInActivity;
import com.global.skillindia.Activities.SignUp;
import com.global.skillindia.Activities.SwitchActivity;
import com.global.skillindia.Network.Api;
import com.global.skillindia.RoomforSwitchAccounts.User;
import com.global.skillindia.RoomforSwitchAccounts.UserDatabase;
import com.global.skillindia.RoomforSwitchAccounts.UserViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends AppSupport, so each test starts with the stub backend running and the Dalvik VM name set
 * before Retrofit runs; the helpers below build on its waitFor, launch, nextStarted and signIn.
 */
public class AccountsTest extends AppSupport {

    /** Robolectric gives each test a new app; these statics would keep the first test's app and its accounts. */
    @Before
    public void forgetSavedAccounts() throws Exception {
        // Both fields are looked up by name; if either is renamed, getDeclaredField throws
        // NoSuchFieldException and every test in the class fails here, before its body runs.
        for (Field field : new Field[]{UserDatabase.class.getDeclaredField("instance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            // setAccessible lets reflection write each field whatever its access modifier.
            field.setAccessible(true);
            // The first null is the receiver, which a static field ignores; the second clears the
            // instance it held.
            field.set(null, null);
        }
    }

    /**
     * Gives the class name of the next activity the app asked to start, so a test can assert
     * either the target screen or, with assertNull, that nothing started.
     */
    private static String started() {
        Intent next = nextStarted();
        // The null check lets assertNull(started()) pass when nothing started, instead of
        // getComponent being called on a missing intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Sets the text directly, with no key events, exactly as the form would read it on submit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error the form's validation put on the field, or null when it set none.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Polls through waitFor because the toast usually follows a Retrofit reply; showedToast
     * matches the exact text of any toast shown so far in the test, not only the latest one.
     */
    private static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    private static String freshEmail() {
        return "new" + System.nanoTime() + "@example.com";
    }

    /** The sign-up form, filled in as typed. */
    private static SignUp signUpForm(String email, String password, String confirm) {
        // Zero marks an ordinary sign-up, not one started from the switcher; the static otherwise
        // keeps whatever an earlier test left in it.
        Access.fromswitch = 0;
        // setup() runs create, start and resume, so every field exists before it is filled.
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        type(activity, R.id.FirstNameForSignup, "Nina");
        type(activity, R.id.LastNameForSignup, "Rao");
        type(activity, R.id.emailAddressForSignup, email);
        type(activity, R.id.passwordForSignup, password);
        type(activity, R.id.confpasswordForSignup, confirm);
        // Nothing is submitted here; callers blank a field or tap signUpButton themselves.
        return activity;
    }

    /** The accounts saved for switching, once there are this many. */
    private static List<User> savedAccounts(int count) {
        // Every list Room posts is kept in order; only the last one counts, since earlier posts
        // may still hold fewer accounts.
        List<List<User>> latest = new ArrayList<>();
        // A new view model is built for each call; through UserDatabase.getInstance it reads the
        // same database the app's screens write.
        new UserViewModel((android.app.Application) context()).getAllUsers().observeForever(latest::add);
        // Waits for a count, not just a first post, because inserts run on Room's query executor:
        // the first list can arrive before the insert, for example 0 accounts while 1 is expected.
        waitFor(() -> !latest.isEmpty() && latest.get(latest.size() - 1).size() == count);
        return latest.get(latest.size() - 1);
    }

    /**
     * Signs in and waits until the account is saved; then, as the system does with the finished
     * screen, destroys it, which ends its observer of the saved accounts.
     */
    private static void signInAs(String email, String password, int saved) {
        // A successful sign-in finishes the screen, so isFinishing marks the backend reply as
        // handled.
        SignInActivity activity = signIn(email, password);
        waitFor(activity::isFinishing);
        // saved is the total expected afterwards, counting accounts from earlier calls, so a
        // second account passes 2.
        savedAccounts(saved);
        ((LifecycleRegistry) activity.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
    }

    /** The home screen on its account tab, with earlier starts forgotten. */
    private static MainActivity accountTab() {
        // Forgets starts left by earlier steps, so the next nextStarted returns only what this
        // screen starts.
        shadowOf((android.app.Application) context()).clearNextStartedActivities();
        // launch builds MainActivity from the intent with setup(), as the system would.
        MainActivity main = launch(new Intent(context(), MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_account);
        // Runs the fragment change posted by the tab selection before the tab's views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The account switcher, opened from the account tab of the home screen. */
    private static RecyclerView switchScreen() {
        MainActivity main = accountTab();
        // On the account tab, refreshView opens the account switcher.
        main.findViewById(R.id.refreshView).performClick();
        // The cast to SwitchActivity fails if refreshView started any other screen.
        SwitchActivity switcher = launch(nextStarted());
        return switcher.findViewById(R.id.allusersrec);
    }

    /** A view of the row at that position, or the row itself for id 0. */
    private static View row(RecyclerView list, int position, int id) {
        // Rows are bound only after layout and the Room data arrive, so this waits until the
        // holder exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Callers pass 0 to tap the whole row instead of a view inside it.
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void accessRoutesBySession() {
        Access access = Robolectric.buildActivity(Access.class).setup().get();
        // Set to a non-zero value so the assertion after the tap shows the sign-in button puts it
        // back to 0.
        Access.fromswitch = 2;
        access.findViewById(R.id.signInButton).performClick();
        assertEquals(SignInActivity.class.getName(), started());
        assertEquals(0, Access.fromswitch);
        access.findViewById(R.id.signUpButton).performClick();
        assertEquals(SignUp.class.getName(), started());

        // commit writes synchronously, so the next Access built reads the flag; with a valid
        // session Access starts MainActivity and finishes itself.
        prefs().edit().putInt("userValidity", 1).commit();
        assertTrue(Robolectric.buildActivity(Access.class).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), started());
        // With the Switch extra at 1, Access stays open and starts nothing, even though the
        // session is still valid.
        Intent adding = new Intent(context(), Access.class).putExtra("Switch", 1);
        assertFalse(Robolectric.buildActivity(Access.class, adding).setup().get().isFinishing());
        assertNull(started());
    }

    @Test
    public void signInStoresSessionAccountAndCourses() {
        // Uses the first listed school, as AppSupport's signIn picks institute 0.
        SignInActivity activity = signIn("student@example.com", "secret12");
        Spinner institutes = activity.findViewById(R.id.instituteForSignIn);
        assertEquals(3, institutes.getCount());
        // The last of the three institutes is Others, which the next test picks.
        assertEquals("Others", institutes.getItemAtPosition(2));
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started());
        // After sign-in the session holds a validity of 1, school 1, the base URL prefix from Api
        // and the student's courses.
        SharedPreferences session = prefs();
        assertEquals(1, session.getInt("userValidity", 0));
        assertEquals(1, session.getInt("schoolId", 0));
        assertEquals(Api.BASE_URL_PREFIX, session.getString("baseUrl", null));
        assertTrue(session.getString("Courses", "").contains("Fractions and Decimals"));
        String token = session.getString("userToken", "");
        assertFalse(token.isEmpty());
        // The saved account's id equals the session token, and the password is kept out of the
        // preferences.
        assertEquals(token, savedAccounts(1).get(0).getId());
        assertFalse(session.contains("userPassword"));
    }

    @Test
    public void signInRefusesMissingEmailWrongPasswordAndSchoolWithoutServer() {
        // signIn taps at once and the error is read without waiting, so an empty e-mail is refused
        // before any request.
        SignInActivity activity = signIn("", "secret12");
        assertEquals("email is required", error(activity, R.id.emailAddressForLogin).toString());

        type(activity, R.id.emailAddressForLogin, "student@example.com");
        // A wrong password does reach the backend, so the toast is awaited; afterwards the session
        // stays invalid and no screen starts.
        type(activity, R.id.passwordForLogin, "wrong-password");
        activity.findViewById(R.id.signInButton).performClick();
        waitForToast("Unverified/Invalid Login Credentials");
        assertEquals(0, prefs().getInt("userValidity", 0));
        assertNull(started());

        Spinner institutes = activity.findViewById(R.id.instituteForSignIn);
        // The last institute is Others; its refusal needs no reply, so the latest toast is read
        // without waiting.
        institutes.setSelection(institutes.getCount() - 1);
        // Idling delivers the spinner's selection callback before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.signInButton).performClick();
        assertEquals("Selected institute doesn't have working server, contact your IT team.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpCreatesAccountAndSignsIn() {
        String email = freshEmail();
        // Matching passwords of six or more characters, so none of the checks in the next test
        // stop this sign-up.
        SignUp activity = signUpForm(email, "secret99", "secret99");
        activity.findViewById(R.id.signUpButton).performClick();
        // The form finishes only after the backend accepts the sign-up.
        waitFor(activity::isFinishing);
        // The system destroys the finished screen; the account is saved all the same.
        ((LifecycleRegistry) activity.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(email, prefs().getString("userEmail", null));
        assertEquals(1, prefs().getInt("userValidity", 0));
        // As with sign-in, no password is left in the session preferences.
        assertFalse(prefs().contains("userPassword"));
        assertEquals(email, savedAccounts(1).get(0).getEmail());
    }

    @Test
    public void signUpRefusesIncompleteMismatchedShortOrUsedDetails() {
        int[] fields = {R.id.FirstNameForSignup, R.id.LastNameForSignup, R.id.emailAddressForSignup,
                R.id.passwordForSignup, R.id.confpasswordForSignup};
        // Each pass builds a new, fully filled form and blanks one field, so the error can only
        // come from that field.
        for (int field : fields) {
            SignUp activity = signUpForm(freshEmail(), "secret99", "secret99");
            type(activity, field, "");
            activity.findViewById(R.id.signUpButton).performClick();
            // Only that an error is set is checked, not its wording.
            assertNotNull(error(activity, field));
        }
        SignUp mismatched = signUpForm(freshEmail(), "secret99", "secret98");
        mismatched.findViewById(R.id.signUpButton).performClick();
        assertEquals("Please retype password correctly", error(mismatched, R.id.confpasswordForSignup).toString());
        // Three characters is below the six-character minimum the error message names.
        SignUp shortPassword = signUpForm(freshEmail(), "abc", "abc");
        shortPassword.findViewById(R.id.signUpButton).performClick();
        assertEquals("Password should be atleast 6 characters long", error(shortPassword, R.id.passwordForSignup).toString());

        // The seeded e-mail is already registered, so the backend refuses it; the form stays open
        // and nothing starts.
        SignUp used = signUpForm("student@example.com", "secret99", "secret99");
        used.findViewById(R.id.signUpButton).performClick();
        waitForToast("This e-mail already exists, try using another email");
        assertFalse(used.isFinishing());
        assertNull(started());
    }

    @Test
    public void schoolSignUpCreatesAccountAtChosenInstitute() {
        String email = freshEmail();
        SignUp form = signUpForm(email, "secret99", "secret99");
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the school sign-up button by its label from R.string.sign_up_with_school and taps
        // the first match.
        form.getWindow().getDecorView().findViewsWithText(buttons, form.getString(R.string.sign_up_with_school), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The intent is kept so the same details can be launched again at the end of the test.
        Intent toSchool = nextStarted();
        SchoolSignUpActivity school = launch(toSchool);
        Spinner classes = school.findViewById(R.id.sp_class);
        Spinner institutes = school.findViewById(R.id.instituteForSignup);
        // Both spinners fill from replies: two classes and three institutes.
        waitFor(() -> classes.getCount() == 2 && institutes.getCount() == 3);
        assertEquals("class-6", classes.getItemAtPosition(0));
        // class-6 at index 0 and the institute at index 1 lead to the stored class 1 and school 2
        // asserted below.
        classes.setSelection(0);
        institutes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // 0000 is refused as an invalid OTP without waiting, so that check runs before any
        // request; 2222 is accepted.
        type(school, R.id.otpForSingUp, "0000");
        school.findViewById(R.id.signUpButton).performClick();
        assertEquals("Invalid OTP", error(school, R.id.otpForSingUp).toString());
        type(school, R.id.otpForSingUp, "2222");
        school.findViewById(R.id.signUpButton).performClick();
        waitFor(school::isFinishing);
        ((LifecycleRegistry) school.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(email, prefs().getString("userEmail", null));
        assertEquals(2, prefs().getInt("schoolId", 0));
        assertEquals(1, prefs().getInt("class", 0));
        assertFalse(prefs().contains("userPassword"));
        assertEquals(email, savedAccounts(1).get(0).getEmail());

        // Relaunching the kept intent repeats the sign-up with an e-mail that now exists, so the
        // form stays open.
        SchoolSignUpActivity again = launch(toSchool);
        Spinner againInstitutes = again.findViewById(R.id.instituteForSignup);
        waitFor(() -> againInstitutes.getCount() == 3);
        againInstitutes.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(again, R.id.otpForSingUp, "2222");
        again.findViewById(R.id.signUpButton).performClick();
        waitForToast("This e-mail already exists, try using another email");
        assertFalse(again.isFinishing());
    }

    /** Picks Karnataka's only school, whose server is down: its gateway answers with an error page. */
    private static void schoolWithServerDown(Spinner states, Spinner institutes) {
        // Waits for the first state's three institutes before changing state, so the later count
        // of 2 can only come from Karnataka.
        waitFor(() -> institutes.getCount() == 3);
        states.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The state may be reported twice; let both replies arrive before the school is picked.
        long settled = System.currentTimeMillis() + 500;
        // Both the count and the half-second must hold; the count alone could be met by the first
        // of two replies.
        waitFor(() -> institutes.getCount() == 2 && System.currentTimeMillis() > settled);
        assertEquals("Hillview School", institutes.getItemAtPosition(0));
        institutes.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void schoolServerDownIsReportedAndTheFormCanBeTriedAgain() {
        Access.fromswitch = 0;
        // fromswitch is set to 0 first, as AppSupport's signIn does before building the screen.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        schoolWithServerDown(signIn.findViewById(R.id.stateForSignIn), signIn.findViewById(R.id.instituteForSignIn));
        type(signIn, R.id.emailAddressForLogin, "student@example.com");
        type(signIn, R.id.passwordForLogin, "secret12");
        signIn.findViewById(R.id.signInButton).performClick();
        // After the error reply the progress bar is hidden again and no screen starts.
        waitForToast("Server Down, Technical Error");
        assertEquals(View.INVISIBLE, signIn.findViewById(R.id.progressBar).getVisibility());
        assertNull(started());

        // The form's details arrive here as intent extras, with no sign-up screen in between.
        Intent form = new Intent(context(), SchoolSignUpActivity.class).putExtra("fname", "Nina").putExtra("lname", "Rao")
                .putExtra("email", freshEmail()).putExtra("password", "secret99").putExtra("confpass", "secret99");
        SchoolSignUpActivity school = launch(form);
        schoolWithServerDown(school.findViewById(R.id.stateForSignup), school.findViewById(R.id.instituteForSignup));
        // 4444 passes the OTP check, so the request reaches the school whose server is down.
        type(school, R.id.otpForSingUp, "4444");
        school.findViewById(R.id.signUpButton).performClick();
        // The sign-in half of this test showed the first toast, so a count of 2 means the
        // sign-up's reply has arrived.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server Down, Technical Error", ShadowToast.getTextOfLatestToast());
        // The button is enabled again and the form stays open, so the student can try again.
        assertTrue(school.findViewById(R.id.signUpButton).isEnabled());
        assertEquals(View.INVISIBLE, school.findViewById(R.id.progressBar).getVisibility());
        assertFalse(school.isFinishing());
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        String email = freshEmail();
        SignUp form = signUpForm(email, "secret99", "secret99");
        form.findViewById(R.id.signUpButton).performClick();
        waitFor(form::isFinishing);
        // Takes the MainActivity start off the queue so the next nextStarted returns the
        // forgot-password screen.
        nextStarted();

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The forgot-password link starts ForgotPasswordActivity, built from that intent.
        signIn.findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = launch(nextStarted());
        type(forgot, R.id.emailForForgotPassword, "nobody@example.com");
        // An unknown e-mail is answered with a failure toast.
        forgot.findViewById(R.id.sendMailButton).performClick();
        waitForToast("Mail could not be sent");
        type(forgot, R.id.emailForForgotPassword, email);
        forgot.findViewById(R.id.sendMailButton).performClick();
        View newPassword = forgot.findViewById(R.id.newPasswordForForgotPassword);
        // For a known e-mail the new-password field becomes visible once the backend answers.
        waitFor(() -> newPassword.getVisibility() == View.VISIBLE);
        type(forgot, R.id.newPasswordForForgotPassword, "changed77");
        forgot.findViewById(R.id.updatePasswordButton).performClick();
        waitFor(forgot::isFinishing);

        // Signing in with the new password finishes the screen, which shows the change reached the
        // backend.
        SignInActivity again = signIn(email, "changed77");
        waitFor(again::isFinishing);
        assertEquals(email, prefs().getString("userEmail", null));
    }

    @Test
    public void switchListsNewestFirstAndSignsInAsAnotherAccount() {
        // A new account whose password is then changed.
        String email = freshEmail();
        SignUp form = signUpForm(email, "secret99", "secret99");
        form.findViewById(R.id.signUpButton).performClick();
        waitFor(form::isFinishing);
        // Waits until the sign-up's account is in Room before its screen is destroyed.
        savedAccounts(1);
        ((LifecycleRegistry) form.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
        // The change screen acts on the account the sign-up left signed in.
        ChangePasswordActivity change = launch(new Intent(context(), ChangePasswordActivity.class));
        type(change, R.id.currentPassword, "secret99");
        type(change, R.id.newPassword, "changed77");
        type(change, R.id.confirmPassword, "changed77");
        change.findViewById(R.id.updatePasswordButton).performClick();
        waitFor(change::isFinishing);
        // A second account signs in, making two saved accounts, with the newest one active.
        signInAs("rohan@example.com", "secret34", 2);
        RecyclerView list = switchScreen();
        // Newest first: rohan is row 0 and active, with no delete button, while the older account
        // in row 1 can be deleted.
        assertEquals("rohan@example.com", ((TextView) row(list, 0, R.id.userEmail)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.activeAccount).getVisibility());
        assertEquals(View.GONE, row(list, 0, R.id.deleteUser).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.deleteUser).getVisibility());

        Activity switcher = (Activity) list.getContext();
        // Adding an account opens a screen that stays open instead of routing onward.
        switcher.findViewById(R.id.addaccount).performClick();
        assertFalse(launch(nextStarted()).isFinishing());

        // Tapping the older account sets fromswitch to 2 and starts SignInActivity.
        row(list, 1, 0).performClick();
        assertEquals(2, Access.fromswitch);
        SignInActivity switching = launch(nextStarted());
        // The switched sign-in needs no typing: it finishes on its own and leaves the older
        // account's e-mail in the session.
        waitFor(switching::isFinishing);
        assertEquals(email, prefs().getString("userEmail", null));
        assertEquals(MainActivity.class.getName(), started());

        RecyclerView again = switchScreen();
        // After the switch the older account in row 1 is the active one; the order of rows does
        // not change.
        assertEquals(View.VISIBLE, row(again, 1, R.id.activeAccount).getVisibility());
        ((Activity) again.getContext()).findViewById(R.id.deleteAll).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete-all, once confirmed, keeps only the active account.
        assertEquals(email, savedAccounts(1).get(0).getEmail());
        // fromswitch is static and would carry 2 into the next test.
        Access.fromswitch = 0;
    }

    @Test
    public void deleteOneAccountAndRefuseDeletingTheActiveOne() {
        // student signs in first and rohan second, so rohan is the active account.
        signInAs("student@example.com", "secret12", 1);
        signInAs("rohan@example.com", "secret34", 2);
        RecyclerView list = switchScreen();
        // Row 1 is the older student account; deleting it leaves only rohan in Room.
        row(list, 1, R.id.deleteUser).performClick();
        assertEquals("rohan@example.com", savedAccounts(1).get(0).getEmail());
        // The list on screen also drops to one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((Activity) list.getContext()).findViewById(R.id.deleteAll).performClick();
        // With only the active account left, delete-all is refused with a toast.
        assertEquals("Can't Delete Activated Account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsSessionAndLeadsBackToAccess() {
        signedIn();
        MainActivity main = accountTab();
        main.findViewById(R.id.logOutRelativeLayout).performClick();
        // Logging out asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The validity flag is reset and the token removed.
        assertEquals(0, prefs().getInt("userValidity", 0));
        assertNull(prefs().getString("userToken", null));
        // The app restarts MainActivity, which without a session finishes at once; the Access it
        // starts next stays open.
        MainActivity restarted = launch(nextStarted());
        assertTrue(restarted.isFinishing());
        Access access = launch(nextStarted());
        assertFalse(access.isFinishing());
    }
}
