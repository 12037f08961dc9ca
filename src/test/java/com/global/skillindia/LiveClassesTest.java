/*
 * Robolectric tests for the live-class flow: the home screen's live tab and tile, the subject and
 * class lists, how class links open, the YouTube player's seeking and orientation switch, and its
 * live chat. Each test signs in through the shared helpers. It then moves from screen to screen by
 * taking the intent the current screen started and launching it. Lists, player and chat fill
 * asynchronously, so every check on them first polls with waitFor. The static MainActivity.islivee
 * is shared by all tests and is cleared after each one.
 */
package com.global.skillindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.LandscapeYouTubeActivity;
import com.global.skillindia.Activities.LiveClassActivity;
import com.global.skillindia.Activities.MainActivity;
import com.global.skillindia.Activities.SignUp;
import com.global.skillindia.Activities.YouTubePlayerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LiveClassesTest extends AppSupport {
    /**
     * LIVE and MEET are the links the class rows are expected to carry; RECORDED is a video that
     * is not live.
     */
    private static final String LIVE = "https://www.youtube.com/watch?v=sfLive6MthA";
    private static final String RECORDED = "https://www.youtube.com/watch?v=sfRec7Eng0B";
    private static final String MEET = "https://meet.example.com/class6-science-a";

    /**
     * Clears the static live flag so a test that turns it on cannot change how the next test's
     * home screen opens.
     */
    @After
    public void leaveLiveMode() {
        MainActivity.islivee = false;
    }

    /** The seed student's home screen, as sign-in opens it. */
    private static MainActivity home() {
        signedIn();
        // Both static modes are cleared before launch, so the home opens in its default mode
        // rather than one left by an earlier test.
        MainActivity.isShop = false;
        MainActivity.islivee = false;
        return launch(nextStarted());
    }

    /** The player as a live class link opens it, for the signed-in student holding a YouTube token. */
    private static YouTubePlayerActivity player(String url, int gTime) {
        // commit writes the token synchronously, so it is stored before the player is created.
        signedIn().edit().putString("accessToken", "stub-access-token-asha").commit();
        // Drops the intent sign-in queued, so later started() calls see only intents the player
        // starts.
        nextStarted();
        return launch(new Intent(context(), YouTubePlayerActivity.class).putExtra("Url", url).putExtra("gTime", gTime));
    }

    private static Intent started() {
        // A one-element array lets the lambda store the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static View row(RecyclerView list, int position) {
        // A view holder exists only once the list has laid out and bound that position, so the
        // lookup below is not null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows as "first, second" texts, once the list holds that many. */
    private static List<String> rows(RecyclerView list, int first, int second, int count) {
        // Waits for the exact count, so a partly loaded list is never read; with count 2, each
        // entry reads like "Section: A, Time: Monday 10:00".
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(text(row(list, i), first) + ", " + text(row(list, i), second));
        }
        return rows;
    }

    private static List<String> liveClasses(RecyclerView list, int count) {
        return rows(list, R.id.liveClassSection, R.id.liveClassTime, count);
    }

    /** Waits until the video has started and the player's controls are shown. */
    private static void playing(android.app.Activity player) {
        // The forward button becoming visible is the sign that playback started.
        waitFor(() -> player.findViewById(R.id.forward_button).getVisibility() == View.VISIBLE);
    }

    private static Intent turn(android.app.Activity player) {
        // The portrait-mode button finishes this player and starts the other orientation; the
        // returned intent carries the position as gTime.
        player.findViewById(R.id.portraitmodebutton).performClick();
        assertTrue(player.isFinishing());
        return started();
    }

    private static RecyclerView chat(YouTubePlayerActivity player) {
        RecyclerView[] chat = new RecyclerView[1];
        // Both the view and its adapter must exist, because the chat list is attached before its
        // messages arrive.
        waitFor(() -> (chat[0] = player.findViewById(R.id.live_chat_recycler_view)) != null && chat[0].getAdapter() != null);
        assertEquals(View.VISIBLE, player.findViewById(R.id.youtube_live_chat_frame).getVisibility());
        return chat[0];
    }

    @Test
    public void liveTabListsTheClassLiveClassesAndOpensTheirLinksOnTheWeb() {
        MainActivity main = home();
        // Everything printed while the tab loads is captured, so the test can check the user's
        // token never reaches standard output.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_live);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally, so a failure during the switch does not leave System.out
            // redirected for later tests.
            System.setOut(out);
        }
        assertFalse(printed.toString().contains(prefs().getString("userToken", null)));
        RecyclerView list = main.findViewById(R.id.recyclerViewForMyCategories);
        // Only the seed student's class has these two live classes.
        assertEquals(List.of("Section: A, Time: Monday 10:00", "Section: A, Time: Tuesday 11:00"), liveClasses(list, 2));
        String[] links = {LIVE, MEET};
        // From this tab, both the YouTube link and the meeting link open in the browser as
        // ACTION_VIEW with the row's URL.
        for (int i = 0; i < links.length; i++) {
            assertEquals("Link: " + links[i], text(row(list, i), R.id.liveClassUrl));
            row(list, i).performClick();
            Intent web = started();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(links[i], web.getDataString());
        }
    }

    @Test
    public void liveTileListsSubjectsThenASubjectsLiveClassesAndPlaysItsYouTubeLink() {
        MainActivity main = home();
        main.findViewById(R.id.liveCourses).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView subjects = main.findViewById(R.id.recyclerViewForCategories);
        // Each subject shows how many live classes it has.
        assertEquals(List.of("Mathematics, 1 Live Classes", "Science, 1 Live Classes"),
                rows(subjects, R.id.categoryName, R.id.numberOfCourses, 2));
        row(subjects, 0).performClick();
        Intent next = started();
        // The subject name travels to LiveClassActivity as the "subject" extra.
        assertEquals("Mathematics", next.getStringExtra("subject"));
        LiveClassActivity live = launch(next);
        RecyclerView list = live.findViewById(R.id.Liveclasses);
        assertEquals(List.of("Section: A, Time: Monday 10:00"), liveClasses(list, 1));
        row(list, 0).performClick();
        Intent play = started();
        // Inside LiveClassActivity, a YouTube link opens the in-app player instead of the browser.
        assertEquals(YouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(LIVE, play.getStringExtra("Url"));
    }

    @Test
    public void liveTileOfAUserWithoutClassListsEveryLiveClassAndOpensOtherLinksOnTheWeb() {
        Access.fromswitch = 0;
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        int[] fields = {R.id.FirstNameForSignup, R.id.LastNameForSignup, R.id.emailAddressForSignup,
                R.id.passwordForSignup, R.id.confpasswordForSignup};
        // nanoTime makes the address unique on every run, so sign-up never meets an existing
        // account.
        String[] typed = {"Nina", "Rao", "live" + System.nanoTime() + "@example.com", "secret99", "secret99"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) signUp.findViewById(fields[i])).setText(typed[i]);
        }
        signUp.findViewById(R.id.signUpButton).performClick();
        MainActivity main = launch(started());
        // The default of 0 is chosen so that reading -1 proves sign-up stored -1 as the new user's
        // class.
        assertEquals(-1, prefs().getInt("class", 0));
        main.findViewById(R.id.liveCourses).performClick();
        RecyclerView list = ((LiveClassActivity) launch(started())).findViewById(R.id.Liveclasses);
        // With no class, the list includes section B as well, three rows in all.
        assertEquals(List.of("Section: A, Time: Monday 10:00", "Section: A, Time: Tuesday 11:00",
                "Section: B, Time: Wednesday 09:00"), liveClasses(list, 3));
        // Row 1 holds MEET, which is not a YouTube link, so it opens in the browser.
        row(list, 1).performClick();
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(MEET, web.getDataString());
    }

    @Test
    public void liveClassesOfASchoolWhoseServerIsDownStopLoadingAndSaySo() {
        // Port 1 on the loopback address is not expected to have a listener, so every request to
        // this school's server fails.
        signedIn().edit().putString("baseUrl", "http://127.0.0.1:1/").commit();
        // The same failure is checked once with class 1 and once with class 0.
        for (int grade : new int[]{1, 0}) {
            prefs().edit().putInt("class", grade).commit();
            LiveClassActivity live = launch(new Intent(context(), LiveClassActivity.class).putExtra("classID", 1).putExtra("subject", "3"));
            // INVISIBLE progress means loading has stopped; the toast is expected to name the
            // unreachable address.
            waitFor(() -> live.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1:1"));
            // Reset so the second pass cannot succeed on the first pass's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void playerSeeksBy10SecondsAndTurnsToLandscapeAndBackAtTheSamePosition() {
        // Starts at 30000 ms; forward, forward, rewind gives 30000 + 10000 + 10000 - 10000 =
        // 40000.
        YouTubePlayerActivity player = player(RECORDED, 30000);
        playing(player);
        player.findViewById(R.id.forward_button).performClick();
        player.findViewById(R.id.forward_button).performClick();
        player.findViewById(R.id.rewind_button).performClick();
        Intent landscape = turn(player);
        assertEquals(LandscapeYouTubeActivity.class.getName(), landscape.getComponent().getClassName());
        int at = landscape.getIntExtra("gTime", -1);
        // Loaded at 30 s, 10 s forward (the stand-in's clock may have moved a little since).
        assertTrue(String.valueOf(at), at >= 40000 && at < 41000);

        LandscapeYouTubeActivity land = launch(landscape);
        playing(land);
        land.findViewById(R.id.rewind_button).performClick();
        Intent portrait = turn(land);
        assertEquals(YouTubePlayerActivity.class.getName(), portrait.getComponent().getClassName());
        assertEquals(RECORDED, portrait.getStringExtra("Url"));
        int back = portrait.getIntExtra("gTime", -1);
        // One rewind in landscape should give about at - 10000, for example about 30000 if at was
        // 40200.
        assertTrue(back + " after " + at, back >= at - 10000 && back < at - 9000);

        player = launch(portrait);
        playing(player);
        // Four rewinds from about 30000 would reach -10000; the position is expected to stop at 0.
        for (int i = 0; i < 4; i++) {
            player.findViewById(R.id.rewind_button).performClick();
        }
        assertEquals(0, turn(player).getIntExtra("gTime", -1));
    }

    @Test
    public void playerLeftAndReturnedToGoesOnFromItsPosition() {
        signedIn();
        nextStarted();
        // An ActivityController is used so the test can drive the player through pause, stop,
        // restart and resume.
        ActivityController<YouTubePlayerActivity> screen = Robolectric.buildActivity(YouTubePlayerActivity.class,
                new Intent(context(), YouTubePlayerActivity.class).putExtra("Url", RECORDED).putExtra("gTime", 30000)).setup();
        playing(screen.get());
        screen.get().findViewById(R.id.forward_button).performClick();
        screen.pause().stop().restart().resume();
        // Idling the main looper runs the work that resume posts before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int at = turn(screen.get()).getIntExtra("gTime", -1);
        // The forward from 30000 should survive leaving and returning, giving about 40000.
        assertTrue(String.valueOf(at), at >= 40000 && at < 41000);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void liveChatListsMessagesSendsTypedOnesAndSetsOwnApart() {
        RecyclerView chat = chat(player(LIVE, 0));
        assertEquals("Meera Kapoor", text(row(chat, 0), R.id.live_chat_username));
        assertEquals("Welcome! Today: adding fractions.", text(row(chat, 0), R.id.text_live_chat));
        assertEquals("10:00 AM", text(row(chat, 0), R.id.timestamp_live_chat)); // 04:30 UTC in IST
        int before = chat.getAdapter().getItemCount();
        EditText input = ((View) chat.getParent()).findViewById(R.id.chat_input_edit_text);
        View send = ((View) chat.getParent()).findViewById(R.id.live_chat_send_btn);
        // A whitespace-only message is rejected with a toast and adds nothing to the list.
        input.setText("  ");
        send.performClick();
        assertEquals("Please insert some text", ShadowToast.getTextOfLatestToast());
        assertEquals(before, chat.getAdapter().getItemCount());

        String message = "Which fraction is bigger? " + System.nanoTime();
        input.setText(message);
        send.performClick();
        assertEquals(before, chat.getAdapter().getItemCount()); // the UI thread did not wait for the server
        assertEquals("", input.getText().toString());
        // The new row appears once the count grows by one, under the signed-in student's name.
        assertEquals("Asha Verma, " + message, rows(chat, R.id.live_chat_username, R.id.text_live_chat, before + 1).get(before));

        // The chat takes up to 200 characters: a longer message comes back into the input.
        String tooLong = "x".repeat(201);
        input.setText(tooLong);
        send.performClick();
        // The text comes back only after the failed send, so the test polls for it.
        waitFor(() -> input.getText().toString().equals(tooLong));
        assertEquals("Message not sent", ShadowToast.getTextOfLatestToast());

        // Coming back, her own messages are set apart from the others'.
        chat = chat(launch(new Intent(context(), YouTubePlayerActivity.class).putExtra("Url", LIVE)));
        // Her message is at index before because it was appended after the earlier messages.
        View own = row(chat, before);
        View other = row(chat, 1);
        // Her own messages use a separate text view from other people's.
        assertEquals(message, text(own, R.id.text_live_chat_own));
        assertEquals(View.VISIBLE, own.findViewById(R.id.users_card_live_chat).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.others_card_live_chat).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.others_card_live_chat).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.users_card_live_chat).getVisibility());
    }

    @Test
    public void declinedYouTubeSignInLeavesTheChatEmpty() throws Exception {
        signedIn();
        nextStarted();
        // The browser: the user declines on Google's page, which redirects back with an error.
        Thread browser = new Thread(() -> {
            Intent page;
            try {
                // Polls for up to 15 seconds, in 20 ms steps, for the sign-in page the player
                // opens; it runs on its own thread because the main thread is busy launching.
                for (long end = System.currentTimeMillis() + 15000; (page = nextStarted()) == null && System.currentTimeMillis() < end; ) {
                    Thread.sleep(20);
                }
                // Reads redirect_uri from the page's URL and calls it with error=access_denied, as
                // a declined consent would.
                URL back = new URL(Uri.parse(page.getDataString()).getQueryParameter("redirect_uri") + "?error=access_denied");
                ((HttpURLConnection) back.openConnection()).getResponseCode();
            } catch (IOException | InterruptedException e) {
                // Runnable cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });
        browser.start();
        YouTubePlayerActivity player = launch(new Intent(context(), YouTubePlayerActivity.class).putExtra("Url", LIVE));
        waitFor(() -> player.findViewById(R.id.live_chat_send_btn) != null);
        // Joining makes sure the decline has been delivered before the chat is checked.
        browser.join();
        // A null adapter means no chat was loaded, while the player itself stays open.
        assertNull(((RecyclerView) player.findViewById(R.id.live_chat_recycler_view)).getAdapter());
        assertFalse(player.isFinishing());
    }

    @Test
    public void videoThatIsNotLiveShowsNoChat() {
        YouTubePlayerActivity player = player(RECORDED, 0);
        // A log line starting with "onResponse" under the player's tag shows the video details
        // arrived, so the hidden chat frame is the final state.
        waitFor(() -> ShadowLog.getLogsForTag(YouTubePlayerActivity.TAG).stream().anyMatch(l -> l.msg.startsWith("onResponse")));
        assertEquals(View.GONE, player.findViewById(R.id.youtube_live_chat_frame).getVisibility());
    }
}
