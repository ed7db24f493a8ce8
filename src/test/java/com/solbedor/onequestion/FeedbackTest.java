/*
 * Covers the feedback list and its actions for different seeded users. Readers see delete only on
 * their own entries, user 1 can delete any entry and mark one good, and user 2 can reply.
 * feedbacks logs a user in, opens the feedback screen from the drawer, waits for its adapter and
 * returns the controller, so a test can pause and resume the screen to make it reload. row builds
 * a fresh view from the adapter at a position, so it reflects the current data. okOnAlertAfter
 * presses Ok on the first alert newer than a given dialog.
 */
package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbedor.onequestion.activity.FeedbackActivity;
import com.solbedor.onequestion.activity.QuizActivity;
import com.solbedor.onequestion.activity.WriteFeedbackActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends AppTestBase {

    /**
     * Waiting for the points means the home screen's server reply has arrived before the drawer
     * item is pressed.
     */
    static ActivityController<FeedbackActivity> feedbacks(int userId) {
        QuizActivity quiz = QuizTest.quiz(userId);
        waitFor(() -> !text(quiz, R.id.textView_user_points).isEmpty());
        DrawerTest.select(quiz, R.id.nav_feedback);
        ActivityController<FeedbackActivity> screen = following(quiz, FeedbackActivity.class);
        // The list has no adapter until the server's feedbacks arrive.
        waitFor(() -> list(screen.get()).getAdapter() != null);
        return screen;
    }

    static ListView list(FeedbackActivity screen) {
        return screen.findViewById(R.id.listView_feedback);
    }

    /**
     * getView with no view to reuse makes a new row on every call, so a row taken earlier never
     * shows later changes; the waits below call row again on each poll.
     */
    static View row(FeedbackActivity screen, int position) {
        ListView list = list(screen);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Same check as AppTestBase.shown, but on a child of a list row instead of the activity.
     */
    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Presses Ok on the alert that comes after the given dialog. */
    static void okOnAlertAfter(Dialog before) {
        // The comparison is by reference: passing null accepts any alert, and passing a dialog
        // skips it until a newer alert shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsTheServersFeedbacksWithRepliesAndDeleteOnlyOnOwn() {
        // User 4 sees three entries. Row 0 belongs to someone else and is marked good, which shows
        // as primary-dark text. Row 1 is the user's own and already has a reply, so delete shows
        // while reply and mark-good stay hidden.
        FeedbackActivity screen = feedbacks(4).get();
        assertEquals(3, list(screen).getAdapter().getCount());
        View good = row(screen, 0);
        View own = row(screen, 1);
        assertEquals("Great app, I enjoy the night round.", text(good, R.id.textView_feedback_text));
        assertFalse(shown(good, R.id.button_delete_feedback));
        assertEquals(screen.getColor(R.color.colorPrimaryDark), ((TextView) good.findViewById(R.id.textView_feedback_text)).getCurrentTextColor());
        assertEquals("Neha Singh", text(own, R.id.textView_given_by));
        assertTrue(shown(own, R.id.button_delete_feedback));
        assertEquals("Thanks, we are looking into it. - Priya Patel", text(own, R.id.textView_feedback_reply));
        assertFalse(shown(own, R.id.button_reply_feedback));
        assertFalse(shown(own, R.id.button_set_good));
    }

    @Test
    public void writtenFeedbackIsAddedAndAnEmptyOneIsRequired() {
        ActivityController<FeedbackActivity> screen = feedbacks(3);
        screen.get().findViewById(R.id.button_write_feedback).performClick();
        WriteFeedbackActivity write = follow(screen.get(), WriteFeedbackActivity.class);
        EditText text = write.findViewById(R.id.editText_feedback);
        // An empty submit only sets the field error: no alert appears, so nothing was sent.
        write.findViewById(R.id.button_submit_feedback).performClick();
        assertEquals(write.getString(R.string.field_required), text.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        text.setText("Please show the round hours in the drawer.");
        write.findViewById(R.id.button_submit_feedback).performClick();
        // No dialog came before this alert, so any alert counts.
        okOnAlertAfter(null);
        waitFor(write::isFinishing);
        // Pausing and resuming makes the list reload. The new entry comes first, the count goes
        // from 3 to 4, and delete shows because the entry is the writer's own.
        screen.pause().resume();
        waitFor(() -> list(screen.get()).getAdapter().getCount() == 4);
        assertEquals("Please show the round hours in the drawer.", text(row(screen.get(), 0), R.id.textView_feedback_text));
        assertTrue(shown(row(screen.get(), 0), R.id.button_delete_feedback));
    }

    @Test
    public void adminDeletesAnyFeedbackAndMarksOneGood() {
        // User 1 sees delete even on an entry that is not their own.
        FeedbackActivity screen = feedbacks(1).get();
        View reply = row(screen, 1);
        assertTrue(shown(reply, R.id.button_delete_feedback));
        reply.findViewById(R.id.button_set_good).performClick();
        // Marking good is done by the server, so the text colour of row 1 is polled until it
        // changes.
        waitFor(() -> ((TextView) row(screen, 1).findViewById(R.id.textView_feedback_text)).getCurrentTextColor()
                == screen.getColor(R.color.colorPrimaryDark));
        row(screen, 2).findViewById(R.id.button_delete_feedback).performClick();
        // Deleting row 2 drops the count from 3 to 2; the check after it reads which entry now
        // sits at position 1.
        waitFor(() -> list(screen).getAdapter().getCount() == 2);
        assertEquals("The result screen takes long to load.", text(row(screen, 1), R.id.textView_feedback_text));
    }

    @Test
    public void memberRepliesAndAnEmptyReplyIsRequired() {
        // User 2's row 2 has no reply yet, so its reply area is hidden and the reply button opens
        // a message dialog.
        FeedbackActivity screen = feedbacks(2).get();
        View unanswered = row(screen, 2);
        assertFalse(shown(unanswered, R.id.constraint_layout_reply));
        unanswered.findViewById(R.id.button_reply_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText reply = dialog.findViewById(R.id.editText_msg);
        // An empty reply sets the field error inside the dialog and sends nothing.
        dialog.findViewById(R.id.button_submit_msg).performClick();
        assertEquals(screen.getString(R.string.field_required), reply.getError().toString());

        reply.setText("A science round is planned.");
        dialog.findViewById(R.id.button_submit_msg).performClick();
        // Passing the reply dialog makes the Ok pressed belong to a newer alert and not to that
        // dialog.
        okOnAlertAfter(dialog);
        waitFor(() -> shown(row(screen, 2), R.id.constraint_layout_reply));
        // A shown reply is the reply text, then " - ", then the replier's name.
        assertEquals("A science round is planned. - Priya Patel", text(row(screen, 2), R.id.textView_feedback_reply));
    }
}
