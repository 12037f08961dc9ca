/*
 * Drives the course screens against the stub backend, signed in as the seed student of class 6. It
 * covers the home tiles and bottom tabs, subject and course lists, search, demo requests,
 * enrolment, course details and the wishlist. It also covers the student's own courses and
 * recovery from error replies, offline refreshes and screens the system rebuilds. Tests read
 * RecyclerView rows as "title: detail" strings and follow the intents each tap starts.
 * MainActivity.isShop and islivee are statics the screens set, so helpers clear them before a home
 * screen is built. The class stored in UserSession and the cached lists in the default preferences
 * decide what a screen shows, so tests write them before launching.
 */
package com.global.skillindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.BlogActivity;
import com.global.skillindia.Activities.CourseDetailsActivity;
import com.global.skillindia.Activities.CourseSubjects;
import com.global.skillindia.Activities.CoursesActivity;
import com.global.skillindia.Activities.Last;
import com.global.skillindia.Activities.LessonActivity;
import com.global.skillindia.Activities.LiveClassActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.MyFilteredCourses;
import com.global.skillindia.Activities.SignInActivity;
import com.global.skillindia.Activities.Subjects;
import com.global.skillindia.Fragments.AccountFragment;
import com.global.skillindia.Fragments.BlogFragment;
import com.global.skillindia.Fragments.CourseFragment;
import com.global.skillindia.Fragments.HomeFragment;
import com.global.skillindia.Fragments.LiveClassFragment;
import com.global.skillindia.Fragments.MyCourseFragment;
import com.global.skillindia.Fragments.WishlistFragment;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.Models.Course;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds on AppSupport, whose signedIn stores the session that every home screen here reads.
 */
public class CoursesTest extends AppSupport {

    /** The seed student's home screen, as sign-in opens it. */
    private static MainActivity home() {
        // Sign-in leaves MainActivity as the next started intent; launch builds it from that
        // intent.
        signedIn();
        // Both statics outlive a test and the screens set them, so they are cleared before the
        // home screen is built.
        MainActivity.isShop = false;
        MainActivity.islivee = false;
        return launch(nextStarted());
    }

    private static Fragment shown(MainActivity main) {
        // Idling commits any pending fragment transaction, so the lookup sees the fragment just
        // chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.homePageFrameLayout);
    }

    /** Taps a home tile or bottom tab and returns the screen then shown. */
    private static Fragment open(MainActivity main, int id) {
        // A bottom tab id may have no view to tap, so a null lookup selects the id through the
        // BottomNavigationView; home tiles are tapped instead.
        if (main.findViewById(id) == null) {
            ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        } else {
            main.findViewById(id).performClick();
        }
        return shown(main);
    }

    /** The search box of the screen a tile or tab opens, shown. */
    private static EditText searchBox(MainActivity main, int id) {
        // showSearchBarButton reveals the search box of the screen just opened.
        open(main, id);
        main.findViewById(R.id.showSearchBarButton).performClick();
        return main.findViewById(R.id.searchStringInputField);
    }

    /** The next screen the app starts. */
    private static Intent started() {
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // Unlike nextStarted, this waits, because many starts follow a backend reply; waitFor
        // fails the test if none comes in time.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static View row(RecyclerView list, int position) {
        // Waits until the row at that position has a bound view holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each of the list's rows as "title: detail", once it holds that many. */
    private static List<String> rows(RecyclerView list, int title, int detail, int count) {
        // Waits for the exact count, so a list still holding stale or partial data is not read;
        // with count 0 it only checks the list is empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row becomes "title: detail" from the two TextView ids passed, such as
            // "Mathematics: 2 Courses".
            rows.add(text(row(list, i), title) + ": " + text(row(list, i), detail));
        }
        return rows;
    }

    private static List<String> titles(Intent courses) {
        // The Course extra is a serialized list of Course; only the titles are compared.
        List<?> list = (List<?>) courses.getSerializableExtra("Course");
        return list.stream().map(c -> ((Course) c).getTitle()).collect(Collectors.toList());
    }

    /** The courses of the seed student's class under Mathematics, opened from the course screen. */
    private static CoursesActivity mathsCourses(MainActivity main) {
        open(main, R.id.allCourses);
        // Row 0 of the class's subjects is Mathematics, whose tap starts CoursesActivity.
        row(main.findViewById(R.id.recyclerViewForCategories), 0).performClick();
        return launch(started());
    }

    /** The seed student's courses as the app keeps them. */
    private static List<CourseSchema> myCourses() {
        // Courses holds the JSON list stored at sign-in; the anonymous TypeToken keeps the element
        // type for Gson.
        return new Gson().fromJson(prefs().getString("Courses", null), new TypeToken<List<CourseSchema>>() {
        }.getType());
    }

    @Test
    public void mainSwitchesTabsLoadsSettingsAndLeavesByBack() {
        // Cleared first, so the wait below passes only once this home screen has loaded the
        // setting again.
        MainActivity.allow_pdf_download = null;
        MainActivity main = home();
        // The settings reply sets allow_pdf_download to "1".
        waitFor(() -> "1".equals(MainActivity.allow_pdf_download));
        // checkconnection is true while Robolectric reports its default active network.
        assertTrue(MainActivity.checkconnection());
        assertTrue(shown(main) instanceof HomeFragment);
        int[] tabs = {R.id.navigation_courses, R.id.navigation_live, R.id.navigation_wishlist, R.id.navigation_account};
        Class<?>[] screens = {CourseFragment.class, LiveClassFragment.class, WishlistFragment.class, AccountFragment.class};
        // Each tab shows its own fragment, and only the course tab sets isShop.
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(screens[i], open(main, tabs[i]).getClass());
            // Only the course tab is the shop of demo courses.
            assertEquals(i == 0, MainActivity.isShop);
        }
        // The first back returns from the account tab to home; the second, from home, starts Last.
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomeFragment);
        main.onBackPressed();
        assertEquals(Last.class.getName(), screen(started()));

        // An exit extra of "yes" makes MainActivity start Access and finish.
        MainActivity leaving = launch(new Intent(context(), MainActivity.class).putExtra("exit", "yes"));
        assertEquals(Access.class.getName(), screen(started()));
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void homeShowsBannersAndItsTilesOpenTheirScreens() {
        MainActivity main = home();
        ViewPager banners = main.findViewById(R.id.view_pager);
        waitFor(() -> banners.getAdapter() != null);
        // Two banner pages, matched by two tabs in the TabLayout.
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());

        // allCourses and liveCourses both show CourseFragment; isShop stays false for every tile,
        // unlike the course tab.
        int[] tiles = {R.id.allCourses, R.id.myCourses, R.id.notice, R.id.liveCourses};
        Class<?>[] screens = {CourseFragment.class, MyCourseFragment.class, BlogFragment.class, CourseFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i], open(main, tiles[i]).getClass());
            assertFalse(MainActivity.isShop);
            // Back from each tile's screen returns to HomeFragment before the next tile.
            main.onBackPressed();
            assertTrue(shown(main) instanceof HomeFragment);
        }
        // liveCourses, the last tile tapped, leaves islivee set.
        assertTrue(MainActivity.islivee);
        main.findViewById(R.id.blogs).performClick();
        assertEquals(BlogActivity.class.getName(), screen(started()));

        // Each inactive module answers with its own toast and starts nothing.
        int[] inactive = {R.id.reports, R.id.assignment, R.id.fee, R.id.attendence, R.id.chat};
        String[] toasts = {"Reports Module is not activated", "Assignment Module is not activated",
                "Fee Module is not activated", "Attendance Module is not activated", "Chat is not activated"};
        for (int i = 0; i < inactive.length; i++) {
            main.findViewById(inactive[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // No other tap started a screen: started() took BlogActivity as the first start, and
        // nothing is left.
        assertNull(nextStarted());
    }

    @Test
    public void homeOfClassMinusOneHidesSchoolTilesAndSendsLiveToLiveClasses() {
        // Class -1 is written after sign-in, so the home screen built next reads it.
        signedIn().edit().putInt("class", -1).commit();
        MainActivity main = launch(nextStarted());
        int[] hidden = {R.id.fee, R.id.assignment, R.id.attendence, R.id.reports, R.id.chat, R.id.fees_card_view,
                R.id.assignment_card_view, R.id.attendence_card_view, R.id.performance_card_view, R.id.chat_card_view};
        // The school tiles and their cards are all GONE, while allCourses stays visible.
        for (int id : hidden) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.allCourses).getVisibility());
        // For this class liveCourses starts LiveClassActivity with class_is -1 instead of showing
        // CourseFragment.
        main.findViewById(R.id.liveCourses).performClick();
        Intent live = started();
        assertEquals(LiveClassActivity.class.getName(), screen(live));
        assertEquals(-1, live.getIntExtra("class_is", 0));
    }

    @Test
    public void courseScreenListsTheClassSubjectsWithCountsAndOpensTheirCourses() {
        MainActivity main = home();
        open(main, R.id.allCourses);
        RecyclerView subjects = main.findViewById(R.id.recyclerViewForCategories);
        // The subjects of class 6 with their course counts.
        assertEquals(List.of("Mathematics: 2 Courses", "Science: 2 Courses"),
                rows(subjects, R.id.categoryName, R.id.numberOfCourses, 2));
        row(subjects, 0).performClick();
        Intent next = started();
        // The Mathematics row passes subject 3 and classID 1 to CoursesActivity.
        assertEquals(3, next.getIntExtra("subject", 0));
        assertEquals(1, next.getIntExtra("classID", 0));
        CoursesActivity courses = launch(next);
        assertEquals(List.of("Fractions and Decimals: Free", "Geometry Basics: Free"),
                rows(courses.findViewById(R.id.recyclerViewForCourses), R.id.courseTitle, R.id.coursePrice, 2));
    }

    @Test
    public void refreshRefetchesTheListsAndOfflineRefreshOnlyWarns() {
        // Stale cached lists: the refresh the screen runs as it shows must drop them and fetch again.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("1getCoursesss", "[]").putString("mSubjects", "[]").commit();
        MainActivity main = home();
        open(main, R.id.allCourses);
        RecyclerView subjects = main.findViewById(R.id.recyclerViewForCategories);
        // Two subjects with counts show the stale empty lists were fetched again.
        assertEquals(List.of("Mathematics: 2 Courses", "Science: 2 Courses"),
                rows(subjects, R.id.categoryName, R.id.numberOfCourses, 2));

        // No active network makes checkconnection false.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(MainActivity.checkconnection());
        // The same adapter after the tap shows the offline refresh only warned and kept the lists
        // on screen.
        RecyclerView.Adapter<?> shownBefore = subjects.getAdapter();
        main.findViewById(R.id.refreshView).performClick();
        assertEquals("Please check your internet connection and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(shownBefore, subjects.getAdapter());
    }

    @Test
    public void courseTabListsClassesWithDemoCoursesAndTheirSubjects() {
        MainActivity main = home();
        open(main, R.id.navigation_courses);
        RecyclerView classes = main.findViewById(R.id.recyclerViewForCategories0);
        // The course tab groups demo courses by class; only class 6 has any.
        assertEquals(List.of("6: 2 Courses"), rows(classes, R.id.categoryRowName, R.id.categoryRowCount, 1));
        row(classes, 0).performClick();
        // Tapping it opens CourseSubjects titled Class 6.
        CourseSubjects subjects = launch(started());
        assertEquals("Class 6", text(subjects.getWindow().getDecorView(), R.id.subject_of_class_label));
        RecyclerView list = subjects.findViewById(R.id.recyclerViewForMySubjects);
        // The demo lists count one course per subject, unlike the two each on the course screen.
        assertEquals(List.of("Mathematics: 1 Courses", "Science: 1 Courses"),
                rows(list, R.id.categoryName, R.id.numberOfCourses, 2));
        // Row 1, Science, opens its single demo course.
        row(list, 1).performClick();
        CoursesActivity courses = launch(started());
        assertEquals(List.of("Plants and Animals: Free"),
                rows(courses.findViewById(R.id.recyclerViewForCourses), R.id.courseTitle, R.id.coursePrice, 1));
    }

    @Test
    public void classZeroSeesTopCoursesAndEveryClass() {
        // Class 0 switches the course screen to top courses and a list of every class.
        signedIn().edit().putInt("class", 0).commit();
        MainActivity main = launch(nextStarted());
        open(main, R.id.allCourses);
        RecyclerView top = main.findViewById(R.id.recyclerViewForTopCourses);
        assertEquals(List.of("Fractions and Decimals: Free", "The Living World: Free"),
                rows(top, R.id.topCourseTitle, R.id.topCoursePrice, 2));
        // Class 6 counts 4 courses here and class 7 one.
        assertEquals(List.of("6: 4 Courses", "7: 1 Courses"),
                rows(main.findViewById(R.id.recyclerViewForCategories0), R.id.categoryRowName, R.id.categoryRowCount, 2));
        // A top course opens CourseDetailsActivity with that Course as an extra.
        row(top, 1).performClick();
        Intent details = started();
        assertEquals(CourseDetailsActivity.class.getName(), screen(details));
        assertEquals("The Living World", ((Course) details.getSerializableExtra("Course")).getTitle());
    }

    @Test
    public void searchOpensCoursesWithTheMatchesOrNone() {
        MainActivity main = home();
        open(main, R.id.allCourses);
        EditText search = main.findViewById(R.id.searchStringInputField);
        // The search box is hidden until showSearchBarButton is tapped.
        main.findViewById(R.id.showSearchBarButton).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("living");
        // IME_ACTION_SEARCH submits the text as the keyboard's search key would; "living" matches
        // only The Living World.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = started();
        assertEquals(CoursesActivity.class.getName(), screen(found));
        assertEquals(List.of("The Living World"), titles(found));
        CoursesActivity courses = launch(found);
        assertEquals(List.of("The Living World: Free"),
                rows(courses.findViewById(R.id.recyclerViewForCourses), R.id.courseTitle, R.id.coursePrice, 1));

        search.setText("astronomy");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no match still starts CoursesActivity, with an empty list.
        Intent none = started();
        assertEquals(List.of(), titles(none));
        CoursesActivity empty = launch(none);
        // Count 0 checks that the list shows nothing.
        rows(empty.findViewById(R.id.recyclerViewForCourses), R.id.courseTitle, R.id.coursePrice, 0);
        // hideSearchBarButton hides the box again.
        main.findViewById(R.id.hideSearchBarButton).performClick();
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void buyDemoRequestSendsNamePhoneAndMessage() {
        MainActivity main = home();
        open(main, R.id.navigation_courses);
        // Class 6 in the course tab opens its demo subjects, where btnBuyCourse shows the request
        // dialog.
        row(main.findViewById(R.id.recyclerViewForCategories0), 0).performClick();
        CourseSubjects subjects = launch(started());
        subjects.findViewById(R.id.btnBuyCourse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a DialogFragment tagged Confirmation, so its view is reached through the
        // fragment manager.
        DialogFragment dialog = (DialogFragment) subjects.getSupportFragmentManager().findFragmentByTag("Confirmation");
        View form = dialog.requireView();
        assertEquals("Class 6", text(form, R.id.buyDemoTitle));
        ((EditText) form.findViewById(R.id.nameForBuyDemo)).setText("Asha Verma");
        ((EditText) form.findViewById(R.id.phoneForBuyDemo)).setText("9876543210");
        ((EditText) form.findViewById(R.id.messageForBuyDemo)).setText("Please call me about class 6.");
        // Submitting sends the name, phone and message; success is a toast shown after the reply.
        form.findViewById(R.id.confirmBuyDemo).performClick();
        waitFor(() -> "Submitted your query, you'll be contacted shortly".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void courseRowEnrolsAndOpensItsLessons() {
        CoursesActivity courses = mathsCourses(home());
        // Row 1 is Geometry Basics.
        row(courses.findViewById(R.id.recyclerViewForCourses), 1).performClick();
        Intent lessons = started();
        assertEquals(LessonActivity.class.getName(), screen(lessons));
        assertEquals(2, lessons.getIntExtra("course_id", 0));
        // Enrolling adds the course to the stored Courses.
        assertTrue(prefs().getString("Courses", "").contains("Geometry Basics"));
    }

    @Test
    public void shopSearchResultOpensItsOwnLessonsAndAPaidOneShowsNone() {
        EditText search = searchBox(home(), R.id.navigation_courses);
        // Each term is paired with the course id its result opens: 2 for Geometry Basics, 5 for
        // English Grammar.
        String[] words = {"geometry", "grammar"};
        int[] ids = {2, 5};
        for (int i = 0; i < words.length; i++) {
            search.setText(words[i]);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            CoursesActivity courses = launch(started());
            // Each search yields one row; tapping it starts LessonActivity for that course.
            row(courses.findViewById(R.id.recyclerViewForCourses), 0).performClick();
            Intent lessons = started();
            assertEquals(ids[i], lessons.getIntExtra("course_id", 0));
            RecyclerView sections = ((LessonActivity) launch(lessons)).findViewById(R.id.sectionRecyclerView);
            // A paid course ends with no sections, which no count can wait for, so a second is
            // given for the reply.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
            // Geometry Basics is free; English Grammar costs Rs 499 and the student did not buy it.
            assertEquals(i == 0 ? 1 : 0, sections.getAdapter().getItemCount());
        }
    }

    @Test
    public void courseRowWithoutTokenAsksToSignInAndWithoutClassOpensDetails() {
        CoursesActivity courses = mathsCourses(home());
        RecyclerView list = courses.findViewById(R.id.recyclerViewForCourses);
        // Without a token, tapping a course sends the student to sign in.
        prefs().edit().remove("userToken").commit();
        row(list, 0).performClick();
        assertEquals(SignInActivity.class.getName(), screen(started()));
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());

        // With class -1 and the token still removed, the tap opens CourseDetailsActivity;
        // nextStarted suffices because this start needs no reply.
        prefs().edit().putInt("class", -1).commit();
        row(list, 0).performClick();
        Intent details = nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), screen(details));
        assertEquals("Fractions and Decimals", ((Course) details.getSerializableExtra("Course")).getTitle());
    }

    @Test
    public void courseDetailsShowCurriculumToggleWishlistAndEnrol() {
        MainActivity main = home();
        open(main, R.id.navigation_wishlist);
        GridView wishlist = main.findViewById(R.id.myCoursesGridLayout);
        waitFor(() -> wishlist.getChildCount() > 0);
        // The wishlist grid is searched by title so the test does not rely on order, and the
        // matching item is tapped.
        for (int i = 0; i < wishlist.getChildCount(); i++) {
            if (text(wishlist.getChildAt(i), R.id.wishlistTitle).equals("Geometry Basics")) {
                wishlist.getChildAt(i).performClick();
            }
        }
        CourseDetailsActivity details = launch(started());
        View page = details.getWindow().getDecorView();
        assertEquals("Geometry Basics", text(page, R.id.courseTitle));
        assertEquals("Free", text(page, R.id.coursePrice));
        assertEquals("Meera Kapoor", text(page, R.id.instructorName));
        // The rating and its count are padded and bracketed exactly as shown.
        assertEquals(" 4 ", text(page, R.id.numericRating));
        assertEquals("( 7 )", text(page, R.id.totalNumberOfRatingByUsers));
        // The curriculum list may not exist until the details load, so the view itself is awaited.
        waitFor(() -> details.findViewById(R.id.courseCurriculumSectionRecyclerView) != null);
        assertEquals(List.of("Lines and angles: 2 Lessons"), rows(details.findViewById(R.id.courseCurriculumSectionRecyclerView),
                R.id.curriculumSectionTitle, R.id.curriculumSectionLessonCount, 1));

        Button wish = details.findViewById(R.id.wishlistButton);
        // The course starts in the wishlist; each tap flips the label, which may follow a reply,
        // so it is awaited.
        assertEquals("Remove from Wishlist", wish.getText().toString());
        wish.performClick();
        waitFor(() -> wish.getText().toString().equals("Add to Wishlist"));
        wish.performClick();
        waitFor(() -> wish.getText().toString().equals("Remove from Wishlist"));

        // Enrolling in a free course goes straight to its lessons.
        details.findViewById(R.id.enrolButton).performClick();
        Intent lessons = started();
        assertEquals(LessonActivity.class.getName(), screen(lessons));
        assertEquals(2, lessons.getIntExtra("course_id", 0));
    }

    @Test
    public void myCoursesCountByClassAndSubjectAndOpenLessons() {
        MainActivity main = home();
        open(main, R.id.myCourses);
        ListView classes = main.findViewById(R.id.myClassesListView);
        // The class list fills after loading; its only entry is class 6.
        waitFor(() -> classes.getCount() == 1 && classes.getItemAtPosition(0).toString().startsWith("Class 6 "));
        List<CourseSchema> mine = myCourses();
        // Mathematics courses are those with subCategoryId "3", the subject id the course screen
        // passed for Mathematics.
        List<String> maths = mine.stream().filter(c -> c.getSubCategoryId().equals("3")).map(CourseSchema::getTitle).collect(Collectors.toList());
        // The count comes from the stored Courses, so three stored courses would read "Class 6 (3
        // Courses)".
        assertEquals("Class 6 (" + mine.size() + " Courses)", classes.getItemAtPosition(0));
        ListView courses = main.findViewById(R.id.myCoursesListView);
        // The course list follows stored order; tapping the first opens its lessons.
        assertEquals(mine.get(0).getTitle(), courses.getItemAtPosition(0));
        shadowOf(courses).performItemClick(0);
        assertEquals(mine.get(0).getId(), started().getIntExtra("course_id", 0));

        // Tapping the class opens Subjects, whose counts split the stored courses into Mathematics
        // and the rest under Science.
        shadowOf(classes).performItemClick(0);
        Subjects subjects = launch(started());
        RecyclerView list = subjects.findViewById(R.id.recyclerViewForMySubjects);
        assertEquals(List.of("Mathematics: " + maths.size() + " Courses", "Science: " + (mine.size() - maths.size()) + " Courses"),
                rows(list, R.id.mySubjectName, R.id.mySubjectCourses, 2));
        row(list, 0).performClick();
        Intent mathsCourses = started();
        // The Mathematics row passes exactly its stored courses, in stored order.
        assertEquals(maths, titles(mathsCourses));
        CoursesActivity shown = launch(mathsCourses);
        row(shown.findViewById(R.id.recyclerViewForCourses), 0).performClick();
        Intent lessons = started();
        assertEquals(LessonActivity.class.getName(), screen(lessons));
        // Its first course has id 1, which the notice search below also opens for Fractions and
        // Decimals.
        assertEquals(1, lessons.getIntExtra("course_id", 0));

        // handleBackButton(null) starts MainActivity, which shows MyCourseFragment again.
        subjects.handleBackButton(null);
        assertTrue(shown(launch(started())) instanceof MyCourseFragment);
    }

    @Test
    public void filteredCoursesShowTheMatchesOfANoticeSearch() {
        EditText search = searchBox(home(), R.id.notice);
        search.setText("decimals");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MyFilteredCourses filtered = launch(started());
        assertEquals("Results for \"decimals\"", text(filtered.getWindow().getDecorView(), R.id.searchResultLabel));
        RecyclerView list = filtered.findViewById(R.id.recyclerViewForFilteredCourses);
        assertEquals(List.of("Fractions and Decimals: Free"), rows(list, R.id.courseTitle, R.id.coursePrice, 1));
        row(list, 0).performClick();
        assertEquals(1, started().getIntExtra("course_id", 0));

        search.setText("astronomy");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MyFilteredCourses none = launch(started());
        waitFor(() -> "No courses found".equals(ShadowToast.getTextOfLatestToast()));
        rows(none.findViewById(R.id.recyclerViewForFilteredCourses), R.id.courseTitle, R.id.coursePrice, 0);
    }

    /** Waits a second, long enough for the stub backend's reply to a request just sent. */
    private static void settle() {
        // waitFor runs the main looper meanwhile, so a reply that arrives in that second is
        // handled.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void classSubjectsOutliveAnErrorReplyAndLoadOnRefresh() {
        home();
        // The working base URL is kept so it can be restored after each failing pass.
        String server = prefs().getString("baseUrl", "");
        // The regular, shop, class-0 live and class live screens of class 6; each asks the server for its counts.
        boolean[] shop = {false, true, false, false};
        // The arrays are read by index: shop, live and stored class choose the screen, and counts
        // holds its expected label, so pass 1 is the shop with class 1 and "1 Courses".
        boolean[] live = {false, false, true, true};
        int[] stored = {0, 1, 0, 1};
        String[] counts = {"2 Courses", "1 Courses", "1 Live Classes", "1 Live Classes"};
        for (int i = 0; i < stored.length; i++) {
            // Clears the cached lists in the default preferences so each pass asks the server.
            PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
            MainActivity.isShop = shop[i];
            MainActivity.islivee = live[i];
            // Under this address the server answers every request with 404.
            prefs().edit().putInt("class", stored[i]).putString("baseUrl", server + "gone/").commit();
            // CourseSubjects for class 6, with classID 1, is built while every request fails.
            CourseSubjects subjects = launch(new Intent(context(), CourseSubjects.class).putExtra("classID", 1).putExtra("class", "6"));
            settle();
            RecyclerView list = subjects.findViewById(R.id.recyclerViewForMySubjects);
            // After the error reply no adapter was set, so the list stays empty.
            assertNull(list.getAdapter());
            prefs().edit().putString("baseUrl", server).commit();
            // Refresh with the working address must load the two subjects.
            subjects.findViewById(R.id.refreshView).performClick();
            List<String> loaded = List.of("Mathematics: " + counts[i], "Science: " + counts[i]);
            // rows runs inside the condition, so the wait ends only when both the count and the
            // labels match.
            waitFor(() -> loaded.equals(rows(list, R.id.categoryName, R.id.numberOfCourses, 2)));
        }
    }

    @Test
    public void mySubjectsKeepNoErrorReplyAndLoadWhenOpenedAgain() {
        home();
        String server = prefs().getString("baseUrl", "");
        // Mathematics courses are counted by subCategoryId "3" in the stored Courses.
        long maths = myCourses().stream().filter(c -> c.getSubCategoryId().equals("3")).count();
        Intent open = new Intent(context(), Subjects.class).putExtra("class", "6").putExtra("classID", 1);
        // A stored class of 0 asks for the subjects without the token, class 1 with it.
        for (int stored : new int[]{0, 1}) {
            PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
            prefs().edit().putInt("class", stored).putString("baseUrl", server + "gone/").commit();
            Subjects failed = launch(open);
            settle();
            // The failed screen set no adapter.
            assertNull(((RecyclerView) failed.findViewById(R.id.recyclerViewForMySubjects)).getAdapter());
            prefs().edit().putString("baseUrl", server).commit();
            // A second Subjects screen, built after the address is restored, loads both subjects.
            RecyclerView list = ((Subjects) launch(open)).findViewById(R.id.recyclerViewForMySubjects);
            assertEquals(List.of("Mathematics: " + maths + " Courses", "Science: " + (myCourses().size() - maths) + " Courses"),
                    rows(list, R.id.mySubjectName, R.id.mySubjectCourses, 2));
        }
    }

    @Test
    public void subjectRowsShowWhetherTheyHaveCoursesAfterScrolling() {
        signedIn().edit().putInt("class", 0).commit();
        MainActivity.isShop = false;
        MainActivity.islivee = false;
        MainActivity main = launch(nextStarted());
        open(main, R.id.allCourses);
        // With class 0 the course screen lists every class; row 1 is class 7.
        row(main.findViewById(R.id.recyclerViewForCategories0), 1).performClick();
        CourseSubjects subjects = launch(started());
        RecyclerView list = subjects.findViewById(R.id.recyclerViewForMySubjects);
        // Class 7 has nine subjects; only English has a course, so only its row shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        // Six steps of 150 px down and six back up make rows leave the screen and return,
        // rebinding recycled views.
        for (int step : new int[]{150, 150, 150, 150, 150, 150, -150, -150, -150, -150, -150, -150}) {
            list.scrollBy(0, step);
            shadowOf(Looper.getMainLooper()).idle();
            // Every row on screen is checked at each step, since a recycled view keeps an earlier
            // row's visibility unless binding sets it each time.
            for (int i = 0; i < list.getChildCount(); i++) {
                View shown = list.getChildAt(i);
                assertEquals(text(shown, R.id.categoryName), text(shown, R.id.categoryName).equals("English") ? View.VISIBLE : View.GONE,
                        shown.getVisibility());
            }
        }
    }

    /** The seed student's home screen, kept by its controller so that it can go away and come back. */
    private static ActivityController<MainActivity> homeController() {
        signedIn();
        MainActivity.isShop = false;
        MainActivity.islivee = false;
        // Returns the controller rather than the activity, so tests can pause and resume the same
        // MainActivity.
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
    }

    @Test
    public void courseDetailsRestoredByTheSystemStillShowTheCurriculum() {
        CoursesActivity courses = mathsCourses(home());
        // Class -1 makes the course row open CourseDetailsActivity instead of lessons.
        prefs().edit().putInt("class", -1).commit();
        row(courses.findViewById(R.id.recyclerViewForCourses), 1).performClick();
        Intent details = nextStarted();
        ActivityController<CourseDetailsActivity> shown = Robolectric.buildActivity(CourseDetailsActivity.class, details).setup();
        waitFor(() -> shown.get().findViewById(R.id.courseCurriculumSectionRecyclerView) != null);
        assertEquals(List.of("Lines and angles: 2 Lessons"), rows(shown.get().findViewById(R.id.courseCurriculumSectionRecyclerView),
                R.id.curriculumSectionTitle, R.id.curriculumSectionLessonCount, 1));

        // The system takes the screen down in the background and builds it again from its saved state.
        Bundle state = new Bundle();
        // State is saved before destroy, in the order the system uses when it tears down a screen.
        shown.pause().stop().saveInstanceState(state).destroy();
        // The same intent and bundle rebuild the screen step by step, so both onCreate and
        // onRestoreInstanceState receive the saved state.
        CourseDetailsActivity again = Robolectric.buildActivity(CourseDetailsActivity.class, details)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().get();
        RecyclerView restored = again.findViewById(R.id.courseCurriculumSectionRecyclerView);
        // Checked without waiting: the restored screen shows the curriculum at once.
        assertEquals(1, restored.getAdapter().getItemCount());
    }

    @Test
    public void shopTabShownAgainStillLoadsItsDemoSubjects() {
        ActivityController<MainActivity> home = homeController();
        open(home.get(), R.id.navigation_courses);
        CourseFragment shop = (CourseFragment) shown(home.get());
        // Four times: loading ends, half a second passes, then pause and resume; the progress bar
        // shows again, so each return starts loading again.
        for (int i = 0; i < 4; i++) {
            waitFor(() -> shop.progressBar.getVisibility() != View.VISIBLE);
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            home.pause().resume();
            assertEquals(View.VISIBLE, shop.progressBar.getVisibility());
        }
        // The last load must still finish.
        waitFor(() -> shop.progressBar.getVisibility() != View.VISIBLE);
    }

    @Test
    public void courseScreenBackOfflineKeepsTheStudentsClass() {
        ActivityController<MainActivity> home = homeController();
        MainActivity main = home.get();
        open(main, R.id.allCourses);
        RecyclerView subjects = main.findViewById(R.id.recyclerViewForCategories);
        // The two subjects load, then half a second passes before the refresh.
        rows(subjects, R.id.categoryName, R.id.numberOfCourses, 2);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);

        // The lists are being fetched again when the screen goes away and comes back offline.
        RecyclerView.Adapter<?> before = subjects.getAdapter();
        // The refresh request goes out while online, then the network drops before pause and
        // resume.
        main.findViewById(R.id.refreshView).performClick();
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.pause().resume();
        // Coming back offline only warns, and CourseFragment.classID stays 1.
        assertEquals("Please check your internet connection and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), CourseFragment.classID);
        // The refresh reply still replaces the adapter, with the two subjects of class 1.
        waitFor(() -> subjects.getAdapter() != before);
        assertEquals(List.of("Mathematics: 2 Courses", "Science: 2 Courses"),
                rows(subjects, R.id.categoryName, R.id.numberOfCourses, 2));
        row(subjects, 0).performClick();
        // The Mathematics row still passes classID 1.
        assertEquals(1, started().getIntExtra("classID", 0));
    }
}
