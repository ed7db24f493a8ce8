/*
 * Drives the quiz screen's navigation drawer and the alarms it sets for the day's rounds. select
 * fires a menu item as if it were tapped, and open pairs it with follow to build the screen that
 * item started. started pops the next intent the activity queued, and assertView checks that a
 * browse intent carries a given URL. The alarm tests move the server's round hours around the
 * fixed hour from AppTestBase, wait for four alarms, then check their times of day and their daily
 * repeat. settled advances the main looper in steps so the drawer's slide can finish without real
 * frames.
 */
package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.solbedor.onequestion.activity.FeedbackActivity;
import com.solbedor.onequestion.activity.HistoryActivity;
import com.solbedor.onequestion.activity.InstructionActivity;
import com.solbedor.onequestion.activity.LanguageActivity;
import com.solbedor.onequestion.activity.ProfileActivity;
import com.solbedor.onequestion.activity.QuizActivity;
import com.solbedor.onequestion.activity.ResetPasswordActivity;
import com.solbedor.onequestion.activity.TopUserActivity;
import com.solbedor.onequestion.util.MyReceiver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

public class DrawerTest extends AppTestBase {

    /**
     * performIdentifierAction runs the item's selection handler directly; the drawer does not need
     * to be open.
     */
    static void select(QuizActivity quiz, int itemId) {
        NavigationView nav = quiz.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Opens the screen that the drawer item leads to, as Android would. */
    static <T extends Activity> T open(QuizActivity quiz, int itemId, Class<T> screen) {
        select(quiz, itemId);
        return follow(quiz, screen);
    }

    /**
     * Each call removes the intent it returns from the queue, so reading right after every action
     * keeps each intent paired with the action that started it.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A link must be an ACTION_VIEW intent whose data string equals the URL exactly.
     */
    static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void eachItemStartsWhatItNames() {
        // The test waits for the post-question button to appear before pressing anything, which
        // also means the home data from the server has arrived.
        QuizActivity quiz = QuizTest.quiz(2);
        waitFor(() -> shown(quiz, R.id.button_post_question));
        // Pairs each drawer item with the activity class it must start; only the class name of the
        // started intent is compared, and nothing is built.
        Object[][] screens = {{R.id.nav_history, HistoryActivity.class}, {R.id.nav_profile, ProfileActivity.class},
                {R.id.nav_reset_password, ResetPasswordActivity.class}, {R.id.nav_language, LanguageActivity.class},
                {R.id.nav_instructions, InstructionActivity.class}, {R.id.nav_feedback, FeedbackActivity.class},
                {R.id.nav_top_50, TopUserActivity.class}};
        for (Object[] screen : screens) {
            select(quiz, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), started(quiz).getComponent().getClassName());
        }
        // Donation, photos and update items open outside links rather than screens.
        select(quiz, R.id.nav_donation);
        assertView("http://quizportal.example/one_question/donation.php", started(quiz));
        select(quiz, R.id.nav_photos);
        assertView("http://quizportal.example/one_question/photos.php", started(quiz));
        select(quiz, R.id.nav_check_update);
        assertView("https://play.google.com/store/apps/details?id=com.solbedor.onequestion", started(quiz));
        // The header's web link lives in the NavigationView's first header view, not in the
        // activity's own layout.
        NavigationView nav = quiz.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.textView_web).performClick();
        assertView("http://www.quizportal.example", started(quiz));
        quiz.findViewById(R.id.button_post_question).performClick();
        assertView("http://quizportal.example/one_question/member_login.php", started(quiz));

        // Sharing goes through a chooser: the real share intent is inside EXTRA_INTENT, and its
        // text must start with the share string and end with the app's store link.
        select(quiz, R.id.nav_share_app);
        Intent chooser = started(quiz);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(quiz.getString(R.string.share_body_text)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.solbedor.onequestion"));

        // This button shows up later than the post-question button, so it is waited for
        // separately.
        waitFor(() -> shown(quiz, R.id.button_islamic_paper));
        quiz.findViewById(R.id.button_islamic_paper).performClick();
        assertView("http://quizportal.example/one_question/islamic_paper.php", started(quiz));
    }

    /** Runs the drawer's slide to its end, as the frames drawn on a device would. */
    static boolean settled(DrawerLayout drawer, boolean open) {
        // At most 40 frames of 50 ms, which is 2 s of looper time; computeScroll advances the
        // drawer's slide by one step per frame. A false result means the drawer had still not
        // reached the wanted state after 40 frames.
        for (int frame = 0; frame < 40 && drawer.isDrawerOpen(Gravity.START) != open; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START) == open;
    }

    @Test
    public void homeButtonTogglesTheDrawerAndBackClosesIt() {
        QuizActivity quiz = QuizTest.quiz(3);
        DrawerLayout drawer = quiz.findViewById(R.id.drawer_layout);
        // A menu item with android.R.id.home stands in for a tap on the toolbar's home button, and
        // each press flips the drawer.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        quiz.onOptionsItemSelected(home);
        assertTrue(settled(drawer, true));
        quiz.onOptionsItemSelected(home);
        assertTrue(settled(drawer, false));
        quiz.onOptionsItemSelected(home);
        assertTrue(settled(drawer, true));
        // With the drawer open, back only closes it; the activity must not finish.
        quiz.onBackPressed();
        assertTrue(settled(drawer, false));
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void roundAlarmsPostTheNotificationThatOpensTheQuiz() throws Exception {
        // With hour at 12, the rounds fall at 13, 14, 15 and 16, all later today.
        server.setRounds(hour + 1, hour + 2, hour + 3, hour + 4);
        QuizActivity quiz = QuizTest.quiz(3);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) quiz.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() == 4);
        // Midnight is taken in the default time zone, the one AppTestBase set, so hours counted
        // from it match the round hours.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long fromMidnight = alarm.getTriggerAtMs() - midnight;
            // The milliseconds past the hour, divided by 1000, must be 0, so minutes and seconds
            // are zero: for example 13:00:00 passes, while 13:00:30 gives 30 and fails.
            assertEquals(0, fromMidnight % 3600000 / 1000);
            // Whole hours since midnight, which must lie between 13 and 16.
            long h = fromMidnight / 3600000;
            assertTrue(h >= hour + 1 && h <= hour + 4);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        // Sending the first alarm's PendingIntent does what AlarmManager would do when it goes
        // off; the receiver then posts one notification.
        alarms.getScheduledAlarms().get(0).operation.send();
        NotificationManager notifications = (NotificationManager) quiz.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("It's Question Time", notification.extras.getString(Notification.EXTRA_TITLE));
        PendingIntent content = notification.contentIntent;
        // The notification's tap intent is checked by the component it targets, which is the quiz
        // screen.
        assertEquals(QuizActivity.class.getName(), shadowOf(content).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void roundAlreadyPastTodayRingsTomorrow() {
        // Round 1 at 11 has passed by 12:20, so its alarm must be set for tomorrow.
        server.setRounds(hour - 1, hour + 1, hour + 2, hour + 3);
        QuizActivity quiz = QuizTest.quiz(3);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) quiz.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() == 4);
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Every trigger must be within the next 24 hours: round 1 tomorrow at 11 is 22 h 40
            // min ahead, and the others are 40 min to 2 h 40 min ahead.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() < now + AlarmManager.INTERVAL_DAY);
        }
    }
}
