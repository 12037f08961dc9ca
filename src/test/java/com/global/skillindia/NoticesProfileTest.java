/*
 * Drives the signed-in app's notices, account, wishlist, profile, password, blog and dashboard
 * screens against the stub backend that AppSupport starts, each test beginning from the seed
 * student's sign-in or from a freshly created account. mainAt builds MainActivity from the intent
 * that sign-in left queued, so it has to follow a sign-in, and it keeps the controller in main so
 * a test can pause, resume or recreate that screen while others run. A separate Retrofit client
 * from api() reads or restores server state directly, and tests that change the seed student's
 * wishlist put it back in a finally block.
 */
package com.global.skillindia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.BlogActivity;
import com.global.skillindia.Activities.ChangePasswordActivity;
import com.global.skillindia.Activities.CoursesActivity;
import com.global.skillindia.Activities.DashboardActivity;
import com.global.skillindia.Activities.EditProfileActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.MyFilteredCourses;
import com.global.skillindia.Activities.NoticeBoardWebview;
import com.global.skillindia.Activities.SignInActivity;
import com.global.skillindia.Activities.SwitchActivity;
import com.global.skillindia.Fragments.AccountFragment;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.NoticeResultSchema;
import com.global.skillindia.JSONSchemas.UserSchema;
import com.global.skillindia.Models.Course;
import com.global.skillindia.Network.Api;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NoticesProfileTest extends AppSupport {
    /**
     * Controller of the MainActivity last built by mainAt; tests pause it while another screen
     * covers it, resume it to trigger a reload, and recreate it as a screen rotation would,
     * reading the new instance through main.get().
     */
    private ActivityController<MainActivity> main;

    /** The signed-in user's MainActivity (after sign-in) with the given bottom navigation item chosen. */
    private MainActivity mainAt(int item) {
        // The intent comes from nextStarted(), the activity the preceding sign-in asked to start;
        // visible() attaches the window so views get a size and the touch events sent by drag land
        // on them.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().visible();
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        // Runs the fragment change queued by the selection before the caller looks up that tab's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static Api api() {
        // A client built outside the app's screens, used to create accounts and to read or restore
        // server state synchronously with execute().
        return new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    /** A new account of the first Delhi school, class 1, signed in through SignInActivity. */
    private static String freshUserSignedIn(String password) throws Exception {
        // nanoTime makes a new address on each call, so accounts left by earlier runs do not clash
        // with this one.
        String email = "profile" + System.nanoTime() + "@example.com";
        // The account is made through the API rather than the sign-up screen; only a successful
        // reply lets the sign-in below go ahead.
        assertTrue(api().createUser("Neha", "Singh", email, password, password, 1, "1").execute().isSuccessful());
        // signIn returns the SignInActivity; it finishes once the sign-in has completed, which is
        // what this waits for.
        waitFor(signIn(email, password)::isFinishing);
        return email;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        // A plain HTTP GET; try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static List<String> noticeTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // getChildCount counts only the rows currently laid out, not all adapter items, so rows
        // scrolled out of view are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.noticeTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void noticesOfTheUsersClassAndSearchOpensFilteredCourses() {
        signedIn();
        MainActivity activity = mainAt(R.id.navigation_home);
        // The notices tab loads its list through Retrofit, so waitFor keeps the main looper
        // running until the adapter is set and rows are laid out.
        activity.findViewById(R.id.notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewForBlogs);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Class 1 gets the notices for everyone and for class 1, not class 2's.
        assertEquals(List.of("School reopens", "Class 6 maths test"), noticeTitles(list));

        activity.findViewById(R.id.showSearchBarButton).performClick();
        EditText search = activity.findViewById(R.id.searchStringInputField);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("fractions");
        // Sends the keyboard's search action, which is what starts the filtered-courses screen
        // with the typed text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent filtered = nextStarted();
        assertEquals(MyFilteredCourses.class.getName(), filtered.getComponent().getClassName());
        assertEquals("fractions", filtered.getStringExtra("searchString"));
        // Hiding the bar sets the field back to GONE, as the visible check above it shows in
        // reverse.
        activity.findViewById(R.id.hideSearchBarButton).performClick();
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void noticesShowFiftyAtATimeAndRefreshRefetches() {
        // 60 notices cached by an earlier fetch: the first 50 show, scrolling to the end adds the rest.
        List<NoticeResultSchema> cached = new ArrayList<>();
        // Sixty entries whose first argument runs from "101" to "160" and whose titles run from
        // "Old notice 1" to "Old notice 60".
        for (int i = 1; i <= 60; i++) {
            cached.add(new NoticeResultSchema(String.valueOf(100 + i), "Old notice " + i, "text", "2024-01-01 08:00:00", "", "1", "Principal"));
        }
        // commit completes the write before MainActivity is built, so the notices screen reads
        // this cached list instead of fetching.
        signedIn().edit().putString("mNotices", new Gson().toJson(cached)).commit();
        MainActivity activity = mainAt(R.id.navigation_home);
        activity.findViewById(R.id.notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewForBlogs);
        // The progress bar is looked up inside homePageFrameLayout so the one belonging to the
        // shown fragment is found and not another view with the same id.
        View progress = list.getRootView().findViewById(R.id.homePageFrameLayout).findViewById(R.id.progressBar);
        assertEquals(50, list.getAdapter().getItemCount());
        // Each drag scrolls about one list height; the loop stops as soon as the load-more
        // progress bar shows, and the cap of 40 stops it from running forever if it never does.
        for (int drags = 0; drags < 40 && progress.getVisibility() != View.VISIBLE; drags++) {
            dragUp(list);
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Moves the paused looper's clock 5 s ahead, so work posted with a delay runs and the last
        // 10 notices are appended (50 + 10 = 60).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(60, list.getAdapter().getItemCount());

        // Offline, refresh only says so; online, it drops the cache and fetches the class's notices.
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored; a null active network makes the app see itself
        // as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.refreshView).performClick();
        assertEquals("Please check your internet connection and try again", ShadowToast.getTextOfLatestToast());
        // Offline, refresh leaves the cached 60 rows in place.
        assertEquals(60, list.getAdapter().getItemCount());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.refreshView).performClick();
        // Scrolled back up while the notices are on their way: the cleared list shows no old rows.
        drag(list, false);
        // Online, refresh replaces the cache with the two notices the server returns for class 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("School reopens", "Class 6 maths test"), noticeTitles(list));
    }

    /** A finger drawn up the screen over the list, from its bottom to its top. */
    private static void dragUp(View list) {
        drag(list, true);
    }

    /** A finger drawn over the list from its bottom to its top (up), or from its top to its bottom. */
    private static void drag(View list, boolean up) {
        // getLocationInWindow fills at with the list's x and y in window coordinates, which is
        // what the root view's dispatchTouchEvent expects.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float top = at[1] + 10;
        // The gesture stays 10 px inside both ends, and min keeps the bottom within the window
        // when the list is taller than the space below it: at y = 100, height 800 and window
        // height 1920, top is 110 and bottom is 100 + min(800, 1820) - 10 = 890.
        float bottom = at[1] + Math.min(list.getHeight(), list.getRootView().getHeight() - at[1]) - 10;
        float from = up ? bottom : top;
        float to = up ? top : bottom;
        View screen = list.getRootView();
        long t = SystemClock.uptimeMillis();
        // obtain takes down time, event time, action, x, y and meta state; every event shares down
        // time t so they read as one gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves 50 ms apart, each covering a tenth of the distance (about 78 px in the example
        // above), then the lift at 600 ms, so the drag is slow and even rather than a sharp fling.
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, from + i * (to - from) / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        // Lets the scroll listeners and any loads they post run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedOutNoticesStayHiddenWhenTheScreenTurns() {
        // The session has ended; the school's address stays stored until a signed-out screen removes it.
        signedIn().edit().remove("userValidity").commit();
        MainActivity activity = mainAt(R.id.navigation_home);
        // The screen turns as Notices is tapped: the notices screen removes the stored address, then
        // comes back without it.
        activity.findViewById(R.id.notice).performClick();
        // recreate destroys and rebuilds the activity with its saved state, the way a rotation
        // does, so the notices screen comes back with the stored address already gone.
        main.recreate();
        // With no session and no address, the notices view stays hidden after the rebuild.
        assertEquals(View.GONE, main.get().findViewById(R.id.BlogFragView).getVisibility());
    }

    @Test
    public void signingInThroughTheSwitcherFromASignedOutAccountTabShowsTheProfile() {
        // The session has ended. The screen turns on the account tab, which has removed the stored
        // school address; the user then signs in again through the account switcher.
        signedIn().edit().remove("userValidity").commit();
        mainAt(R.id.navigation_account);
        // recreate hands back a new instance; activity keeps it, because views from the old
        // instance no longer belong to the screen.
        MainActivity activity = main.recreate().get();
        assertEquals(View.GONE, activity.findViewById(R.id.accView).getVisibility());
        // On the account tab, refreshView opens the account switcher (see
        // accountShowsProfileSharesStoreLinkAndAddsAccounts).
        activity.findViewById(R.id.refreshView).performClick();
        // Paused as the switcher covers it, so the later resume is what makes the account tab load
        // the profile again.
        main.pause();
        SwitchActivity switcher = launch(nextStarted());
        switcher.findViewById(R.id.addaccount).performClick();
        // The screen the add-account button opens is launched and its sign-in button clicked, as
        // the user would; signedIn then completes the sign-in with its own SignInActivity.
        launch(nextStarted()).findViewById(R.id.signInButton).performClick();
        signedIn();
        main.resume();
        // After resume, the profile name appears and the account view shows again, even though the
        // tab was built while signed out.
        waitFor(() -> text(activity, R.id.userName).equals("Asha Verma"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accView).getVisibility());
    }

    @Test
    public void noticeBoardShowsTheClassTimeTable() throws Exception {
        // baseUrl is stored at sign-in; the time-table address is built from it.
        String baseUrl = signedIn().getString("baseUrl", "");
        mainAt(R.id.navigation_account).findViewById(R.id.noticeboardRelativeLayout).performClick();
        NoticeBoardWebview board = launch(nextStarted());
        // A Robolectric WebView renders nothing, so only the last URL it was asked to load is
        // read, and the page itself is fetched with get().
        String url = shadowOf((WebView) board.findViewById(R.id.noticeboardwebView)).getLastLoadedUrl();
        // The address ends in the signed-in student's class, 1.
        assertEquals(baseUrl + "home/time_table/1", url);
        assertTrue(get(url).contains("<td>Monday 10:00</td><td>Mathematics</td><td>A</td>"));
    }

    @Test
    public void blogsListOpensABlogPage() {
        signedIn();
        mainAt(R.id.navigation_account).findViewById(R.id.blogRelativeLayout).performClick();
        BlogActivity blogs = launch(nextStarted());
        AdapterView<?> list = blogs.findViewById(R.id.blogListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("How to study fractions", list.getAdapter().getItem(0).toString());
        assertEquals("Science around the house", list.getAdapter().getItem(1).toString());
        // Taps the second row; its page is BLOG_BASE_URL followed by "2", and the WebView is
        // shown.
        shadowOf(list).performItemClick(1);
        WebView page = blogs.findViewById(R.id.blogWebView);
        assertEquals(Api.BLOG_BASE_URL + "2", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void wishlistRemovesACourseAndSearchesTitles() throws Exception {
        // The token lets the finally block below check and restore the wishlist through the API.
        String token = signedIn().getString("userToken", "");
        MainActivity activity = mainAt(R.id.navigation_wishlist);
        AdapterView<?> grid = activity.findViewById(R.id.myCoursesGridLayout);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        int before = grid.getAdapter().getCount();
        Course first = (Course) grid.getAdapter().getItem(0);
        assertEquals("Geometry Basics", first.getTitle());
        try {
            activity.findViewById(R.id.showSearchBarButton).performClick();
            EditText search = activity.findViewById(R.id.searchStringInputField);
            // Mixed case checks that the title search ignores case; exactly one course is passed
            // to CoursesActivity in the "Course" extra.
            search.setText("gEOMETRY");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent courses = nextStarted();
            assertEquals(CoursesActivity.class.getName(), courses.getComponent().getClassName());
            List<?> found = (List<?>) courses.getSerializableExtra("Course");
            assertEquals(1, found.size());
            assertEquals("Geometry Basics", ((Course) found.get(0)).getTitle());

            grid.getChildAt(0).findViewById(R.id.removeFromWishlist).performClick();
            // Removal is answered asynchronously, so this waits until the grid holds one course
            // fewer than before.
            waitFor(() -> grid.getAdapter().getCount() == before - 1);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Compares ids, since the removed course must not be anywhere in the grid, not
                // only at row 0.
                assertFalse(((Course) grid.getAdapter().getItem(i)).getId() == first.getId());
            }
        } finally {
            // Puts the course back on the seed student's wishlist for the other tests.
            boolean listed = false;
            // toggleWishListItems flips a course's state, so it is called only when the course is
            // absent; calling it while listed would remove it instead.
            for (CourseSchema c : api().getMyWishlist(token).execute().body()) {
                listed |= c.getId() == first.getId();
            }
            if (!listed) {
                api().toggleWishListItems(token, first.getId()).execute();
            }
        }
    }

    @Test
    public void accountShowsProfileSharesStoreLinkAndAddsAccounts() {
        signedIn();
        MainActivity activity = mainAt(R.id.navigation_account);
        // Waits for any non-blank name, since the profile arrives from the server after the tab is
        // shown.
        waitFor(() -> text(activity, R.id.userName).trim().length() > 0);
        assertEquals("Asha Verma", text(activity, R.id.userName));
        ImageView photo = activity.findViewById(R.id.displayImageView);
        waitFor(() -> photo.getDrawable() != null);

        activity.findViewById(R.id.share_relative_layout).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser's EXTRA_INTENT, and its text is the store
        // page built from this package's name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + context().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.refreshView).performClick();
        assertEquals(SwitchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void editProfileSavesTheNameAndUploadsAPhoto() throws Exception {
        // A fresh account keeps the name and photo changes away from the seed student used by the
        // other tests.
        String email = freshUserSignedIn("pass1234");
        MainActivity activity = mainAt(R.id.navigation_account);
        waitFor(() -> text(activity, R.id.userName).equals("Neha Singh"));
        activity.findViewById(R.id.editProfileRelativeLayout).performClick();
        main.pause();
        EditProfileActivity edit = launch(nextStarted());
        waitFor(() -> text(edit, R.id.email).equals(email));
        assertEquals("Neha", text(edit, R.id.firstName));
        assertEquals("Singh", text(edit, R.id.lastName));

        edit.findViewById(R.id.changePhotoButton).performClick();
        // The photo button starts a picker for a result; the intent it used is needed to deliver
        // the result back.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/app_logo.png").toPath());
        Files.write(photo.toPath(), bytes);
        // Feeds back a file holding the app logo's bytes, as if the user had picked it; the upload
        // then runs and ends with the "Photo updated" toast.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> "Photo updated".equals(ShadowToast.getTextOfLatestToast()));
        String token = prefs().getString("userToken", "");
        UserSchema user = api().getUserProfileInfo(token).execute().body();
        // The image address in the server's profile must serve exactly the bytes that were picked.
        try (InputStream in = new URL(user.getImage()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        ((EditText) edit.findViewById(R.id.firstName)).setText("Nisha");
        edit.findViewById(R.id.saveButton).performClick();
        waitFor(edit::isFinishing);
        // Resuming MainActivity makes the account tab reload the profile, which now shows the
        // saved first name.
        main.resume();
        waitFor(() -> text(activity, R.id.userName).equals("Nisha Singh"));
    }

    @Test
    public void changePasswordRefusesBadEntriesThenSignsInWithTheNewOne() throws Exception {
        // A fresh account, so changing its password leaves the seed student able to sign in for
        // the other tests.
        String email = freshUserSignedIn("pass1234");
        mainAt(R.id.navigation_account).findViewById(R.id.changePasswordRelativeLayout).performClick();
        ChangePasswordActivity change = launch(nextStarted());
        EditText current = change.findViewById(R.id.currentPassword);
        EditText fresh = change.findViewById(R.id.newPassword);
        EditText confirm = change.findViewById(R.id.confirmPassword);
        View update = change.findViewById(R.id.updatePasswordButton);

        fresh.setText("word5678");
        confirm.setText("word5678");
        int toasts = ShadowToast.shownToastCount();
        // With the current password empty, the field gets an error; then a confirmation differing
        // from the new password does the same.
        update.performClick();
        assertNotNull(current.getError());
        current.setText("pass1234");
        confirm.setText("word5679");
        update.performClick();
        assertNotNull(confirm.getError());
        // An unchanged toast count shows both entries were refused on the screen, with no request
        // made.
        assertEquals(toasts, ShadowToast.shownToastCount());

        current.setText("wrong999");
        confirm.setText("word5678");
        update.performClick();
        // A wrong current password reaches the server, which answers "failed", and the screen
        // stays open.
        waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        current.setText("pass1234");
        update.performClick();
        waitFor(change::isFinishing);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password succeeds and sets userValidity to 1.
        SignInActivity again = signIn(email, "word5678");
        waitFor(again::isFinishing);
        assertEquals(1, prefs().getInt("userValidity", 0));
    }

    @Test
    public void dashboardShowsTheUsersSchool() {
        signedIn();
        mainAt(R.id.navigation_account).findViewById(R.id.schoolDashboardRelativeLayout).performClick();
        DashboardActivity dashboard = launch(nextStarted());
        waitFor(() -> text(dashboard, R.id.schoolName).length() > 0);
        // The logo replaces the placeholder (a remembered logo may come at once).
        ImageView logo = dashboard.findViewById(R.id.schoolLogo);
        // Waits until the logo's intrinsic width differs from the placeholder drawable's, meaning
        // the loaded logo has replaced it.
        int placeholderWidth = context().getDrawable(R.drawable.coursethumbnail).getIntrinsicWidth();
        waitFor(() -> logo.getDrawable().getIntrinsicWidth() != placeholderWidth);
        assertEquals("Sunrise Public School", text(dashboard, R.id.schoolName));
        assertEquals("12 Ring Road, New Delhi", text(dashboard, R.id.schoolAddress));
        assertEquals("011-2345-6789", text(dashboard, R.id.schoolContact));
        assertEquals("office@sunrise.example.com", text(dashboard, R.id.schoolEmail));
    }

    private static boolean wishlisted(String token, int course) throws Exception {
        // Reads the wishlist through the API, so it reflects the server and not what the grid
        // shows.
        return api().getMyWishlist(token).execute().body().stream().anyMatch(c -> c.getId() == course);
    }

    @Test
    public void wishlistLeftBeforeARemovalIsAnsweredStaysGone() throws Exception {
        String token = signedIn().getString("userToken", "");
        AdapterView<?> grid = mainAt(R.id.navigation_wishlist).findViewById(R.id.myCoursesGridLayout);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        int course = ((Course) grid.getAdapter().getItem(0)).getId();
        // The student removes a course and leaves for another tab before the removal is answered.
        grid.getChildAt(0).findViewById(R.id.removeFromWishlist).performClick();
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_account);
        try {
            // waitFor with a time condition keeps running the main looper for one second, giving
            // the removal's reply time to arrive and be handled.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
            // The account tab must still be the shown fragment and the course must be gone on the
            // server.
            assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.homePageFrameLayout) instanceof AccountFragment);
            assertFalse(wishlisted(token, course));
        } finally {
            // Puts the course back if the removal went through, so other tests see the seed
            // wishlist unchanged.
            if (!wishlisted(token, course)) {
                api().toggleWishListItems(token, course).execute();
            }
        }
    }
}
