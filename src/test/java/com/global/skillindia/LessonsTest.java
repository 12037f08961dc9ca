/*
 * Drives a signed-in student through a course's lesson screen in Robolectric. It covers sections
 * and lesson rows, video, attachment and quiz lessons, and completion ticks that reach the server
 * and the stored course list. It also covers the portrait player and the quiz screens from
 * overview to result. Helpers sign in, open My courses on a retained home screen and tap a course
 * by title, and each later screen is built from the intent the previous one started. Time passes
 * only by idling or advancing the main looper, and waitFor polls for results that arrive
 * asynchronously. Several app statics are reset or set by hand because they outlive a single
 * activity.
 */
package com.global.skillindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.Check_Answers;
import com.global.skillindia.Activities.CourseDetailsActivity;
import com.global.skillindia.Activities.LessonActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.Native_Quiz;
import com.global.skillindia.Activities.PdfViewActivity;
import com.global.skillindia.Activities.PortraitVideo;
import com.global.skillindia.Activities.QuizActivity;
import com.global.skillindia.Activities.Quiz_Overview;
import com.global.skillindia.Activities.Quiz_Result;
import com.global.skillindia.Adapters.LessonAdapter;
import com.global.skillindia.JSONSchemas.CourseSchema;
import com.global.skillindia.JSONSchemas.QuizSchema;
import com.global.skillindia.Models.MyCourse;
import com.global.skillindia.Network.Api;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 6: a course's lessons, progress, attachments, the portrait player and the quiz flow. */
@Config(qualifiers = "h1000dp")
public class LessonsTest extends AppSupport {
    /** The home screen whose My courses opened the lessons. */
    private static ActivityController<MainActivity> home;

    /** Signs in, opens My courses from the home screen and taps "Fractions and Decimals". */
    private static ActivityController<LessonActivity> openFractions() {
        // Statics as a fresh app run has them.
        MainActivity.allow_pdf_download = null;
        LessonAdapter.selectedPosition = -1;
        LessonActivity.isQuizCompleted = false;
        LessonActivity.isStoppedInMiddle = false;
        // The lesson screen is built and fully set up from the exact intent that the My courses
        // tap started.
        ActivityController<LessonActivity> lessonScreen = open(myCourse("student@example.com", "secret12", "Fractions and Decimals"));
        // Sections arrive asynchronously, so callers get the controller only after rows exist and
        // row lookups can succeed.
        listed(lessonScreen.get());
        return lessonScreen;
    }

    /** Signs in, opens My courses from the home screen and taps the course: the lesson screen it starts. */
    private static Intent myCourse(String email, String password, String title) {
        Activity signIn = signIn(email, password);
        // The sign-in screen finishing is the sign that the login went through before the home
        // screen is built.
        waitFor(signIn::isFinishing);
        // The home screen is kept in the static home so that a test can later stop and restart it
        // to refresh My courses.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.myCourses).performClick();
        idle();
        ListView courses = main.findViewById(R.id.myCoursesListView);
        // Both the list and the download setting load asynchronously. openFractions nulls
        // allow_pdf_download first, so a value left by an earlier test cannot end this wait early.
        waitFor(() -> courses.getCount() > 0 && MainActivity.allow_pdf_download != null);
        // Drains every queued intent, including those from signing in and the home screen, so the
        // nextStarted below returns only the one the tap starts.
        while (nextStarted() != null) {
            // screens opened while signing in
        }
        tap(courses, title);
        return nextStarted();
    }

    /** Waits until the lesson screen lists its sections. */
    private static void listed(LessonActivity lessonScreen) {
        RecyclerView sections = lessonScreen.findViewById(R.id.sectionRecyclerView);
        // The adapter is null until the sections response sets it, hence the null check before the
        // count. The idle afterwards lets the nested lesson lists bind their rows.
        waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0);
        idle();
    }

    private static void tapFractions(ListView courses) {
        tap(courses, "Fractions and Decimals");
    }

    private static void tap(ListView courses, String title) {
        // Clicks every position whose item equals the title. A title not in the list clicks
        // nothing, and the caller's nextStarted then returns null.
        for (int i = 0; i < courses.getCount(); i++) {
            if (courses.getItemAtPosition(i).equals(title)) {
                courses.performItemClick(null, i, i);
            }
        }
    }

    private static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // The cast is unchecked, so asking for the wrong T fails with a ClassCastException
            // only where the result is used as T.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static Intent awaitStarted() {
        // The one-element array lets the lambda keep the intent it polled, because locals captured
        // by a lambda must be effectively final. Each poll consumes one queued intent, so the
        // first non-null one is returned.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(Duration time) {
        // Moves the main looper's clock forward by the given time, running each delayed task that
        // falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View lessonRow(LessonActivity lessonScreen, int section, int row) {
        RecyclerView sections = lessonScreen.findViewById(R.id.sectionRecyclerView);
        // Looks up the section holder by its adapter position, then the row inside that section's
        // nested lesson list. Both lookups return null for items not laid out, so the row must be
        // on screen.
        RecyclerView lessons = sections.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.lessonRecyclerView);
        return lessons.findViewHolderForAdapterPosition(row).itemView;
    }

    private static CheckBox tick(LessonActivity lessonScreen, int section, int row) {
        return lessonRow(lessonScreen, section, row).findViewById(R.id.lessonCompleted);
    }

    /** The header's "n/4 Lessons are completed" count. */
    private static int completed(LessonActivity lessonScreen) {
        // Takes the number before the slash, so "2/4 Lessons are completed" gives 2. Text with no
        // leading number throws NumberFormatException.
        return Integer.parseInt(text(lessonScreen, R.id.courseCompletionNumberOutOfTotal).split("/")[0]);
    }

    private static View option(Native_Quiz quiz, int index) {
        // Idles first so that the option list has bound its rows. Options are picked by child
        // index, which follows option order only while every row is on screen.
        idle();
        RecyclerView options = quiz.findViewById(R.id.OptionRecyclerView);
        return options.getChildAt(index).findViewById(R.id.optionCheckBox);
    }

    @Test
    public void lessonsAreListedBySectionAndShownByType() {
        LessonActivity lessonScreen = openFractions().get();
        RecyclerView sections = lessonScreen.findViewById(R.id.sectionRecyclerView);
        // The course has two sections, the second titled Decimals. Section 0's rows are a video
        // lesson, a PDF attachment and a quiz, in that order.
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("Decimals", ((TextView) sections.getChildAt(1).findViewById(R.id.sectionTitle)).getText().toString());

        lessonRow(lessonScreen, 0, 1).performClick();
        // Selecting the attachment lesson hides the player and shows an attachment area titled
        // after the file name.
        assertEquals(View.GONE, lessonScreen.findViewById(R.id.youtubePlayer).getVisibility());
        assertEquals(View.VISIBLE, lessonScreen.findViewById(R.id.downloadAttachmentArea).getVisibility());
        assertEquals("View fraction-notes.pdf", text(lessonScreen, R.id.attachmentTitle));

        lessonRow(lessonScreen, 0, 2).performClick();
        assertEquals(View.VISIBLE, lessonScreen.findViewById(R.id.quizStuffs).getVisibility());
        assertEquals("Fractions quiz", text(lessonScreen, R.id.quizTitle));
        assertEquals("Start Quiz", text(lessonScreen, R.id.startQuiz));

        lessonRow(lessonScreen, 0, 0).performClick();
        // Idling lets the selected video lesson load before its title and player are checked.
        idle();
        assertEquals("What is a fraction?", text(lessonScreen, R.id.courseTitle));
        assertEquals(View.VISIBLE, lessonScreen.findViewById(R.id.youtubePlayer).getVisibility());
        // The player's controls come up once the video starts; the video is the lesson URL's id.
        lessonScreen.findViewById(R.id.portraitmodebutton).performClick();
        // The intent is read from the queue without being launched.
        assertEquals("sfFrac00101", nextStarted().getStringExtra("videourl"));
    }

    @Test
    public void tickingALessonSavesProgressThatMyCoursesReports() {
        LessonActivity lessonScreen = openFractions().get();
        // Works from the count shown on entry, so the test holds whatever progress the course
        // starts with.
        int before = completed(lessonScreen);
        tick(lessonScreen, 1, 0).performClick();
        waitFor(() -> completed(lessonScreen) == before + 1);
        // Progress is a percentage of four lessons, so each completed lesson adds 25: two of four
        // gives 50.
        assertEquals((before + 1) * 25, ((ProgressBar) lessonScreen.findViewById(R.id.courseCompletionProgressBar)).getProgress());
        assertEquals("Marked as Completed", ShadowToast.getTextOfLatestToast());
        assertTrue(tick(lessonScreen, 1, 0).isChecked());
        // The stored course list is refreshed from my_courses.
        waitFor(() -> prefs().getString("Courses", "").contains("\"course_completion\":" + (before + 1) * 25));
        for (CourseSchema course : new Gson().fromJson(prefs().getString("Courses", ""), CourseSchema[].class)) {
            // Course id 1 is this course, matching the home/course/1 share link in another test.
            // Its stored completed count must match the header.
            if (course.getId() == 1) {
                assertEquals(before + 1, (int) course.getTotalNumberOfCompletedLessons());
            }
        }
        // Back on My courses, the course opens with the new count.
        home.pause().stop().restart().resume();
        ListView courses = home.get().findViewById(R.id.myCoursesListView);
        tapFractions(courses);
        assertEquals(before + 1, ((MyCourse) nextStarted().getSerializableExtra("Course")).getTotalNumberOfCompletedLessons());

        // A second tick on the same row undoes the first and brings the count back.
        tick(lessonScreen, 1, 0).performClick();
        waitFor(() -> completed(lessonScreen) == before);
        assertEquals("Marked as Incompleted", ShadowToast.getTextOfLatestToast());

        // Once the server no longer takes the session's token, a tick is not saved and says so.
        prefs().edit().putString("userToken", "expired-token").commit();
        tick(lessonScreen, 1, 0).performClick();
        waitFor(() -> "Some error occurred".equals(ShadowToast.getTextOfLatestToast()));
        // The failed save leaves the count unchanged and hides the loading spinner again.
        assertEquals(before, completed(lessonScreen));
        assertEquals(View.GONE, lessonScreen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void attachmentOpensInTheViewerAndMarksTheLesson() {
        LessonActivity lessonScreen = openFractions().get();
        int before = completed(lessonScreen);
        lessonRow(lessonScreen, 0, 1).performClick();
        // The seed's system settings allow downloads.
        assertEquals(View.VISIBLE, lessonScreen.findViewById(R.id.downloadAttachmentButton).getVisibility());
        // Viewing the attachment both starts the viewer and marks the lesson complete, so the tick
        // turns on without the check box being touched.
        lessonScreen.findViewById(R.id.viewAttachmentButton).performClick();
        Intent toViewer = nextStarted();
        waitFor(() -> completed(lessonScreen) == before + 1);
        assertTrue(tick(lessonScreen, 0, 1).isChecked());

        PdfViewActivity viewer = launch(toViewer);
        WebView page = viewer.findViewById(R.id.pdfWebView);
        // The viewer loads the file by appending its name to the PDF base URL.
        assertEquals(Api.PDF_BASE_URL + "fraction-notes.pdf", shadowOf(page).getLastLoadedUrl());

        String allowed = MainActivity.allow_pdf_download;
        // Setting the download flag to "0" hides the download button. The finally block puts the
        // earlier value back so later tests see the seeded setting.
        MainActivity.allow_pdf_download = "0";
        try {
            lessonRow(lessonScreen, 0, 1).performClick();
            assertEquals(View.GONE, lessonScreen.findViewById(R.id.downloadAttachmentButton).getVisibility());
        } finally {
            MainActivity.allow_pdf_download = allowed;
        }

        // Unticking restores the course's progress on the server to where this test found it.
        tick(lessonScreen, 0, 1).performClick();
        waitFor(() -> completed(lessonScreen) == before);
    }

    @Test
    public void moreOptionsOpenCourseDetailsAndShareTheCourseLink() {
        LessonActivity lessonScreen = openFractions().get();
        lessonScreen.findViewById(R.id.moreButton).performClick();
        // More options opens a dialog, and the latest shown dialog holds both the course details
        // entry and the share entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.coursedetail).performClick();
        // awaitStarted polls instead of reading once, since the details screen may start only
        // after a reply arrives.
        CourseDetailsActivity details = launch(awaitStarted());
        assertEquals("Fractions and Decimals", text(details, R.id.courseTitle));

        lessonScreen.findViewById(R.id.moreButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sharecourse).performClick();
        // The started intent wraps the real ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent share = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Fractions and Decimals", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Api.BASE_URL_PREFIX + "home/course/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // A course the server no longer has: sharing it tells of the error.
        MyCourse withdrawn = new MyCourse(99, "Old course", "", "english", "Free", "", 0, 0, 0, 0, 1, 0, "", "", "", "1", "3");
        // Course 99 exists only in this locally built MyCourse, so the share lookup fails and no
        // share intent is started.
        LessonActivity gone = launch(new Intent(context(), LessonActivity.class).putExtra("Course", withdrawn).putExtra("course_id", 99));
        gone.findViewById(R.id.moreButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sharecourse).performClick();
        waitFor(() -> "Some error occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void paidCourseListedOnItsRetryPlaysItsVideosOneAfterAnother() {
        // Reset here because this test does not go through openFractions. The paid course belongs
        // to a second seeded student.
        LessonAdapter.selectedPosition = -1;
        Intent grammar = myCourse("rohan@example.com", "secret34", "English Grammar");
        // The first sections request goes out with a token the server no longer takes; its retry
        // has the session's own.
        String token = prefs().getString("userToken", "");
        prefs().edit().putString("userToken", "expired-token").commit();
        // Only create runs under the expired token. The real token is back in place before start,
        // so the test drives the controller one step at a time.
        ActivityController<LessonActivity> lessonScreen = Robolectric.buildActivity(LessonActivity.class, grammar).create();
        prefs().edit().putString("userToken", token).commit();
        LessonActivity lesson = lessonScreen.start().resume().visible().get();
        listed(lesson);
        lessonRow(lesson, 0, 0).performClick();
        // The checks below expect the playlist to have moved to the next lesson after ten minutes
        // and one second of looper time.
        pass(Duration.ofMinutes(10).plusSeconds(1));
        // "Tenses" plays on, marked in the list, and goes to the portrait player.
        assertEquals(Color.parseColor("#FFE0B2"), ((ColorDrawable) lessonRow(lesson, 0, 1).getBackground()).getColor());
        lesson.findViewById(R.id.portraitmodebutton).performClick();
        Intent toPortrait = nextStarted();
        assertEquals("sfGramm0502", toPortrait.getStringExtra("videourl"));
        assertEquals("Tenses", toPortrait.getStringExtra("videoTitle"));
        lessonScreen.pause().stop().destroy();

        // "Articles" has no YouTube video, so after "Tenses" the playlist goes on to "Adjectives".
        lesson = LessonsTest.<LessonActivity>open(grammar).get();
        listed(lesson);
        lessonRow(lesson, 0, 1).performClick();
        pass(Duration.ofMinutes(10).plusSeconds(1));
        lesson.findViewById(R.id.portraitmodebutton).performClick();
        toPortrait = nextStarted();
        assertEquals("sfGramm0504", toPortrait.getStringExtra("videourl"));
        assertEquals("Adjectives", toPortrait.getStringExtra("videoTitle"));
    }

    @Test
    public void portraitPlayerReturnsToTheSameLessonAtItsPosition() {
        ActivityController<LessonActivity> lessonScreen = openFractions();
        LessonActivity lesson = lessonScreen.get();
        lessonRow(lesson, 1, 0).performClick();
        // Twenty seconds into the decimals video before switching to portrait.
        pass(Duration.ofSeconds(20));
        lesson.findViewById(R.id.portraitmodebutton).performClick();
        Intent toPortrait = nextStarted();
        assertEquals("sfDecim0104", toPortrait.getStringExtra("videourl"));
        // The lesson screen is stopped rather than destroyed, so it can be restarted once portrait
        // closes.
        lessonScreen.pause().stop();

        ActivityController<PortraitVideo> portrait = open(toPortrait);
        assertEquals("From fractions to decimals", text(portrait.get(), R.id.videoTitle));
        pass(Duration.ofSeconds(30));
        // After thirty more seconds, the same portrait button closes the portrait player.
        portrait.get().findViewById(R.id.portraitmodebutton).performClick();
        assertTrue(portrait.get().isFinishing());
        portrait.pause().stop().destroy();
        lessonScreen.restart().resume();
        idle();

        assertEquals("From fractions to decimals", text(lesson, R.id.courseTitle));
        // The lesson plays on from where the portrait player left it (some 50 s in).
        lesson.findViewById(R.id.portraitmodebutton).performClick();
        Intent again = nextStarted();
        assertEquals("sfDecim0104", again.getStringExtra("videourl"));
        int at = again.getIntExtra("gTime", 0);
        // gTime is in milliseconds. Twenty seconds on the lesson screen plus thirty in portrait
        // make about 50000, with one second of allowance for timing.
        assertTrue(at + " ms", Math.abs(at - 50000) < 1000);
    }

    @Test
    public void quizScoresTheAnswersAndCompletesTheLesson() {
        ActivityController<LessonActivity> lessonScreen = openFractions();
        LessonActivity lesson = lessonScreen.get();
        int before = completed(lesson);
        lessonRow(lesson, 0, 2).performClick();
        // Start Quiz opens QuizActivity, which in turn starts the overview. Both earlier screens
        // stay stopped in the background while the later ones run.
        lesson.findViewById(R.id.startQuiz).performClick();
        lessonScreen.pause().stop();
        ActivityController<QuizActivity> quiz = open(nextStarted());
        quiz.pause().stop();

        Quiz_Overview overview = launch(nextStarted());
        // The overview fills in asynchronously: three questions with a five-minute limit.
        waitFor(() -> text(overview, R.id.questionnumber).equals("3") && text(overview, R.id.time).equals("5 minutes"));
        overview.findViewById(R.id.startButton).performClick();
        ActivityController<Native_Quiz> questions = open(nextStarted());
        Native_Quiz q = questions.get();
        pass(Duration.ofSeconds(10));
        int secondsLeft = Integer.parseInt(text(q, R.id.header_timer));
        // Five minutes is 300 s, so after 10 s of looper time the countdown should read about 290.
        // The range allows two seconds of drift.
        assertTrue(secondsLeft + " s", secondsLeft >= 288 && secondsLeft <= 290);
        assertEquals("Which fraction equals one half?", text(q, R.id.question));
        option(q, 1).performClick(); // 2/4: right
        q.findViewById(R.id.next).performClick();
        q.findViewById(R.id.previous).performClick(); // back from the blank second question
        q.findViewById(R.id.next).performClick();
        option(q, 0).performClick(); // 3: wrong
        q.findViewById(R.id.next).performClick();
        // On the last question the next button becomes Results.
        assertEquals("Results", text(q, R.id.next));
        q.findViewById(R.id.next).performClick(); // the third left unanswered
        pass(Duration.ofSeconds(1));
        questions.pause().stop().destroy();

        ActivityController<Quiz_Result> result = open(nextStarted());
        Quiz_Result r = result.get();
        // One right, one wrong and one blank give 1/3, and each count is shown on its own.
        assertEquals("1/3", text(r, R.id.score));
        assertEquals("1", text(r, R.id.correct_answers));
        assertEquals("1", text(r, R.id.incorrect_answers));
        assertEquals("1", text(r, R.id.unattempted_questions));
        waitFor(() -> "Result saved: 1/3".equals(ShadowToast.getTextOfLatestToast()));
        r.findViewById(R.id.check).performClick();
        ListView answers = ((Check_Answers) launch(nextStarted())).findViewById(R.id.checkAnswersList);
        // Each row shows the numbered question, the chosen option or "Not answered", and the
        // correct option, with options numbered from 1.
        assertEquals("2. In 3/8, which number is the denominator?\nYour answer: 1) 3\nCorrect answer: 2) 8", answers.getItemAtPosition(1));
        assertEquals("3. Which fraction is the largest?\nYour answer: Not answered\nCorrect answer: 3) 3/4", answers.getItemAtPosition(2));

        r.findViewById(R.id.return1).performClick();
        result.pause().stop().destroy();
        quiz.restart();
        // Returning from the result makes the stopped QuizActivity finish as soon as it restarts,
        // leaving the lesson screen.
        assertTrue(quiz.get().isFinishing());
        lessonScreen.restart().resume();
        // On resume, the lesson screen brings the quiz lesson's tick and the count up to date.
        waitFor(() -> completed(lesson) == before + 1);
        assertTrue(tick(lesson, 0, 2).isChecked());
        assertEquals("Retake Quiz", text(lesson, R.id.startQuiz));

        // The overview now shows this score.
        lesson.findViewById(R.id.startQuiz).performClick();
        // Retaking goes through QuizActivity again, which starts a new overview showing the saved
        // score.
        open(nextStarted());
        Quiz_Overview again = launch(nextStarted());
        waitFor(() -> again.findViewById(R.id.previousScore).getVisibility() == View.VISIBLE);
        assertEquals("1/3", text(again, R.id.previousScore));

        // Unticking restores the course's server progress for the other tests.
        tick(lesson, 0, 2).performClick();
        waitFor(() -> completed(lesson) == before);
    }

    @Test
    public void quizStartedBeforeQuestionsArriveOrRunOutOfTime() {
        signedIn();
        while (nextStarted() != null) {
            // screens opened while signing in
        }
        // The questions of a quiz taken before, whose lesson had an earlier attempt; the session
        // has since expired on the server.
        Quiz_Overview.quizModal = new ArrayList<>(List.of(new QuizSchema()));
        Quiz_Overview.isAttempted = true;
        prefs().edit().putString("userToken", "expired-token").commit();
        // unAttemptedQuestions is static and carries over from earlier quizzes, so it is zeroed
        // before this attempt.
        Native_Quiz.unAttemptedQuestions = 0;
        // As LessonActivity starts the quiz of "The Living World".
        open(new Intent(context(), QuizActivity.class).putExtra("lessonId", 302)).pause().stop();
        // The overview is only created, not started, so its button can be pressed before the fresh
        // questions load.
        Quiz_Overview overview = Robolectric.buildActivity(Quiz_Overview.class, nextStarted()).create().get();
        overview.findViewById(R.id.startButton).performClick();
        assertEquals("Quiz empty", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Once loaded, this lesson's quiz has two questions and a three-minute limit.
        waitFor(() -> text(overview, R.id.questionnumber).equals("2") && text(overview, R.id.time).equals("3 minutes"));
        overview.findViewById(R.id.startButton).performClick();
        ActivityController<Native_Quiz> questions = open(nextStarted());
        Native_Quiz q = questions.get();
        option(q, 1).performClick(); // both living things: right
        // Ticking option 2 as well makes the answer the pair of options.
        option(q, 2).performClick();
        q.findViewById(R.id.next).performClick();
        // Back, both unticked, on and back again, and ticked again: one answered question.
        for (int i = 0; i < 2; i++) {
            q.findViewById(R.id.previous).performClick();
            option(q, 1).performClick();
            option(q, 2).performClick();
            q.findViewById(R.id.next).performClick();
        }
        // Running out the three-minute limit shows the time-up dialog and finishes the question
        // screen on its own.
        pass(Duration.ofMinutes(3));
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        assertNotNull(timeUp.findViewById(R.id.collect_quiz_points));
        assertTrue(q.isFinishing());
        questions.pause().stop().destroy();
        Quiz_Result result = launch(nextStarted());
        assertEquals("1/2", text(result, R.id.score));
        assertEquals("0", text(result, R.id.unattempted_questions));
        // The score is not saved, and this first attempt of the lesson completes it.
        waitFor(() -> "Some error occurred".equals(ShadowToast.getTextOfLatestToast()));
        result.findViewById(R.id.return1).performClick();
        // The return sets the static flag, and the test clears it so later tests start without it.
        assertTrue(LessonActivity.isQuizCompleted);
        LessonActivity.isQuizCompleted = false;

        // A quiz whose question list is empty.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("302", "[]").commit();
        Robolectric.buildActivity(Quiz_Overview.class, new Intent().putExtra("lessonId", 302)).create().get()
                .findViewById(R.id.startButton).performClick();
        assertEquals("Quiz empty", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A quiz the server fails to send is not kept, so the next visit asks for it again.
        open(new Intent(context(), QuizActivity.class).putExtra("lessonId", 301)).pause().stop();
        Robolectric.buildActivity(Quiz_Overview.class, nextStarted()).create();
        // Lesson 301's request fails, and the overview logs a null reply under the QuizDetails tag
        // before the test checks that nothing is stored under 301.
        waitFor(() -> ShadowLog.getLogsForTag("QuizDetails").stream().anyMatch(l -> l.msg.equals("null")));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("301"));
    }
}
