/*
 * Tests the quiz home screen across the hours of a day's four rounds. Each test sets round hours
 * on the stub server relative to hour, which is 12 because AppTestBase fixes the time at 12:20. A
 * round at hour - 1 has a result, rounds ahead are still waiting, and with setAnswerMinutes(60) a
 * round at hour is still open. quiz logs a user in and starts the screen, and swipeToRefresh makes
 * it reload after the server's rounds change. Idling the main looper for minutes moves the
 * screen's timers forward without waiting in real time.
 */
package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbedor.onequestion.activity.OtherUserActivity;
import com.solbedor.onequestion.activity.QuizActivity;
import com.solbedor.onequestion.util.AppSettingsPref;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTestBase {

    /**
     * Round one's question in the server's seed, used wherever round 1's question or result is
     * checked.
     */
    static final String ROUND_ONE = "Which planet is known as the Red Planet?";

    static QuizActivity quiz(int userId) {
        logIn(userId);
        return start(QuizActivity.class);
    }

    static void swipeToRefresh(QuizActivity quiz) throws Exception {
        // Reaches SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
        // directly, which is the reload a swipe would trigger; this breaks if the library renames
        // that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(quiz.findViewById(R.id.swipe_refresh_result))).onRefresh();
    }

    @Test
    public void homeShowsUserRoundsLatestResultAndYesterdaysBeforeTheFirstRound() throws Exception {
        // Round 1 at 11 has passed and the rest are ahead, so the latest result is round 1's.
        server.setRounds(hour - 1, hour + 1, hour + 2, hour + 3);
        QuizActivity quiz = quiz(3);
        waitFor(() -> text(quiz, R.id.textView_question_result).equals(ROUND_ONE));
        assertEquals("Result of Round 1", text(quiz, R.id.textView_last_result_bar));
        assertEquals("270", text(quiz, R.id.textView_user_points));
        assertEquals("Your prize for last week is on its way.", text(quiz, R.id.textView_extra_msg_for_user));
        assertTrue(text(quiz, R.id.textView_waiting_msg_result).startsWith(quiz.getString(R.string.question_will_ask_at)));
        assertEquals("Round 1 : " + (hour - 1) + ":00 PM", text(quiz, R.id.textView_round_one));
        assertTrue(text(quiz, R.id.textView_ture_ans).contains("'Mars'"));
        assertFalse(shown(quiz, R.id.button_post_question));
        // The device token stored on the phone must equal the one the server holds for user 3, so
        // it was sent up during loading.
        String token = AppSettingsPref.getStringValue(quiz, "device_token_key");
        assertFalse(token.isEmpty());
        assertEquals(token, server.deviceToken(3));

        // All rounds still ahead means none has run today, so the screen falls back to yesterday's
        // round 4.
        server.setRounds(hour + 1, hour + 2, hour + 3, hour + 4);
        swipeToRefresh(quiz);
        waitFor(() -> text(quiz, R.id.textView_last_result_bar).equals("Result of Round 4 (Yesterday)"));
        waitFor(() -> text(quiz, R.id.textView_question_result).startsWith("Which gas do plants take"));
        assertTrue(text(quiz, R.id.textView_winner_name).startsWith("Amit Kumar"));
    }

    @Test
    public void withoutNetworkShowsNoInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen show its no-internet text without loading, so the
        // points stay empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QuizActivity quiz = quiz(3);
        assertTrue(shown(quiz, R.id.textView_no_internet_ans));
        assertEquals("", text(quiz, R.id.textView_user_points));
    }

    @Test
    public void openRoundIsAnsweredAndCountsInItsResult() throws Exception {
        // Round 1 at 12 with a 60-minute window is open at 12:20; its result is refused until
        // 13:00, the hour named in the toast.
        server.setRounds(hour, hour + 1, hour + 2, hour + 3);
        server.setAnswerMinutes(60);
        QuizActivity quiz = quiz(3);
        // the open round's question comes, and its result (asked for after hh:10) is refused until it closes:
        // both answers are in before the toasts below are read
        String resultLater = "Result will be declared after " + (hour + 1) + ":00";
        waitFor(() -> shown(quiz, R.id.question_container) && ShadowToast.showedToast(resultLater));
        assertEquals(ROUND_ONE, text(quiz, R.id.textView_question));
        assertEquals("Mars", text(quiz, R.id.radioButton_option_2));
        assertFalse(shown(quiz, R.id.textView_post_alert_msg));

        // Submitting with no option chosen only gives a toast; choosing option 2 and submitting
        // again sends the answer.
        quiz.findViewById(R.id.button_subimt_answer).performClick();
        waitForToast("Please select your answer");
        ((RadioButton) quiz.findViewById(R.id.radioButton_option_2)).setChecked(true);
        quiz.findViewById(R.id.button_subimt_answer).performClick();
        waitForToast("Your answer has been submitted");
        assertTrue(shown(quiz, R.id.main_container));

        // the round closes: its result holds the answer
        server.setRounds(hour - 1, hour + 1, hour + 2, hour + 3);
        swipeToRefresh(quiz);
        waitFor(() -> text(quiz, R.id.textView_question_result).equals(ROUND_ONE));
        assertTrue(text(quiz, R.id.textView_winner_name).startsWith("Amit Kumar"));
        assertEquals("280", text(quiz, R.id.textView_user_points));

        quiz.findViewById(R.id.button_all_ans).performClick();
        // The all-answers screen lists one answer, marked right.
        OtherUserActivity others = follow(quiz, OtherUserActivity.class);
        assertEquals("Total answers : 1", text(others, R.id.textView_total_ans));
        ListView list = others.findViewById(R.id.listView_other_users);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Amit Kumar", text(row, R.id.textView_top_user_name));
        assertTrue(text(row, R.id.textView_top_user_ans_time).endsWith(" - Right"));

        // the next round opens on the same screen
        server.setRounds(hour - 1, hour, hour + 1, hour + 2);
        int toasts = ShadowToast.shownToastCount();
        swipeToRefresh(quiz);
        // again the question and the refused result, one toast each
        waitFor(() -> text(quiz, R.id.textView_question).startsWith("How many continents") && ShadowToast.shownToastCount() == toasts + 2);
        assertTrue(quiz.findViewById(R.id.button_subimt_answer).isEnabled());
        quiz.findViewById(R.id.button_subimt_answer).performClick();
        waitForToast("Please select your answer");
    }

    @Test
    public void refreshLeavesOneCountdownToTheQuestion() throws Exception {
        // Round 1 at 13 is waited for first, so the screen has already set up a countdown before
        // the refresh.
        server.setRounds(hour + 1, hour + 2, hour + 3, hour + 4);
        QuizActivity quiz = quiz(3);
        waitFor(() -> text(quiz, R.id.textView_round_one).equals("Round 1 : " + (hour + 1) + ":00 PM"));
        server.setRounds(hour - 1, hour + 1, hour + 2, hour + 3);
        swipeToRefresh(quiz);
        waitFor(() -> text(quiz, R.id.textView_question_result).equals(ROUND_ONE));

        // the round opens: one countdown asks for its question once
        int toasts = ShadowToast.shownToastCount();
        // 45 minutes of looper time carries 12:20 to 13:05, past round 2's start at 13:00; the
        // server has no question yet, hence the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        waitForToast("Question is not available yet");
        // After a second of real time exactly one new toast must have appeared: a countdown left
        // over from the first load would add a second one.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void posterOfTheQuestionSeesTheAlertInsteadOfSubmit() {
        server.setRounds(hour, hour + 1, hour + 2, hour + 3);
        server.setAnswerMinutes(60);
        // User 1 sees the poster's alert where the submit button would be.
        QuizActivity quiz = quiz(1);
        waitFor(() -> shown(quiz, R.id.question_container));
        assertTrue(shown(quiz, R.id.textView_post_alert_msg));
        assertFalse(shown(quiz, R.id.button_subimt_answer));

        // the answer window ends: the screen turns to the round's result
        server.setRounds(hour - 1, hour + 1, hour + 2, hour + 3);
        // 61 minutes of looper time passes the 60-minute window, so the screen switches to the
        // result by itself, without a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        waitFor(() -> text(quiz, R.id.textView_question_result).equals(ROUND_ONE));
        assertFalse(shown(quiz, R.id.question_container));
        assertTrue(shown(quiz, R.id.main_container));
    }

    @Test
    public void roundLabelsShowPastResultsAndNoDataBeforeTheirTime() {
        // Rounds at 10 and 11 have passed, so round 2 is the latest result; round 4 at 14 has not
        // run yet.
        server.setRounds(hour - 2, hour - 1, hour + 1, hour + 2);
        QuizActivity quiz = quiz(3);
        waitFor(() -> text(quiz, R.id.textView_last_result_bar).equals("Result of Round 2"));
        assertEquals("How many continents are there on Earth?", text(quiz, R.id.textView_question_result));

        quiz.findViewById(R.id.textView_round_four).performClick();
        // Tapping a round that has not run gives a toast; tapping round one loads its result and
        // label instead.
        waitForToast("No Data Found");
        quiz.findViewById(R.id.textView_round_one).performClick();
        waitFor(() -> text(quiz, R.id.textView_question_result).equals(ROUND_ONE));
        assertEquals("Result of Round 1", text(quiz, R.id.textView_last_result_bar));
    }
}
