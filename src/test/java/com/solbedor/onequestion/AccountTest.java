/*
 * Exercises the account screens reached from the quiz home: the profile, password reset, language
 * choice and instructions. Each test logs a seeded user in through QuizTest.quiz and reaches its
 * screen by a click or by DrawerTest.open. follow builds the next activity from the intent the
 * previous one started, so a screen must have been asked for before follow runs. Screens that load
 * from the stub server are polled with waitFor. The reset test ends by clearing the login flag and
 * logging in again through LoginTest.type, which shows the server kept the new password.
 */
package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solbedor.onequestion.activity.InstructionActivity;
import com.solbedor.onequestion.activity.LanguageActivity;
import com.solbedor.onequestion.activity.LoginActivity;
import com.solbedor.onequestion.activity.ProfileActivity;
import com.solbedor.onequestion.activity.QuizActivity;
import com.solbedor.onequestion.activity.ResetPasswordActivity;
import com.solbedor.onequestion.util.AppSettingsPref;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    @Test
    public void profileFromThePointsBoxShowsTheServersDetails() {
        // User 4's home screen: the points box is the entry to the profile.
        QuizActivity quiz = QuizTest.quiz(4);
        quiz.findViewById(R.id.constraint_user_points).performClick();
        ProfileActivity profile = follow(quiz, ProfileActivity.class);
        // Only the name is waited for; the assertions after it read the other fields straight
        // away, so they must be filled by then too.
        waitFor(() -> text(profile, R.id.textView_profile_name).equals("Neha Singh"));
        assertEquals("9000000004", text(profile, R.id.textView_profile_mobile));
        assertEquals("Female", text(profile, R.id.textView_profile_gender));
        assertEquals("Jaipur, Rajasthan", text(profile, R.id.textView_profile_address));
        assertEquals("Points : 90", text(profile, R.id.textView_profile_points));
    }

    /**
     * Fills all three fields before pressing reset, so each call replaces whatever the previous
     * call typed; the checks and any request happen in the button's click handler.
     */
    static void reset(ResetPasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.editText_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.editText_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.editText_confirm_password)).setText(confirm);
        screen.findViewById(R.id.button_reset_password).performClick();
    }

    @Test
    public void resetPasswordChecksFieldsAndOldPasswordAndTheNewOneLogsIn() {
        ResetPasswordActivity screen = DrawerTest.open(QuizTest.quiz(3), R.id.nav_reset_password, ResetPasswordActivity.class);
        // An empty old password puts the required-field error on the old-password box itself.
        reset(screen, "", "new3", "new3");
        assertEquals(screen.getString(R.string.field_required),
                ((EditText) screen.findViewById(R.id.editText_old_password)).getError().toString());
        // A mismatched confirmation is caught on the screen: the progress bar staying hidden shows
        // no request went out.
        reset(screen, "pass3", "new3", "other");
        assertEquals(screen.getString(R.string.password_not_match),
                ((EditText) screen.findViewById(R.id.editText_confirm_password)).getError().toString());
        assertFalse(shown(screen, R.id.progressBar_reset_password));
        // A wrong old password does reach the server: its message comes back as a toast and the
        // screen stays open.
        reset(screen, "wrong", "new3", "new3");
        waitForToast("Old password is wrong");
        assertFalse(screen.isFinishing());
        // Only a successful change finishes the screen.
        reset(screen, "pass3", "new3", "new3");
        waitForToast("Password changed successfully");
        assertTrue(screen.isFinishing());

        // Clearing the flag stops LoginActivity from going straight on to the quiz, so the typed
        // credentials are really checked: the old password is now refused and the new one logs in.
        AppSettingsPref.saveBoolean(context(), "is_user_login_key", false);
        LoginTest.type("9000000003", "pass3");
        waitForToast("Invalid mobile number or password");
        LoginActivity login = LoginTest.type("9000000003", "new3");
        waitFor(login::isFinishing);
    }

    @Test
    public void hindiChosenShowsTheQuizInHindi() {
        // Choosing Hindi stores "hi" under language_key, finishes this screen and starts a fresh
        // quiz with FLAG_ACTIVITY_CLEAR_TASK, so the old back stack is dropped and the new
        // screen's labels come in Hindi.
        LanguageActivity language = DrawerTest.open(QuizTest.quiz(3), R.id.nav_language, LanguageActivity.class);
        language.findViewById(R.id.button_hindi).performClick();
        assertEquals("hi", AppSettingsPref.getStringValue(context(), "language_key"));
        assertTrue(language.isFinishing());
        QuizActivity quiz = follow(language, QuizActivity.class);
        assertTrue((quiz.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("सभी जवाब", text(quiz, R.id.button_all_ans));
        assertEquals("कोई जानकारी नहीं मिली", text(quiz, R.id.textView_no_data));
    }

    @Test
    public void instructionsShow() {
        InstructionActivity instructions = DrawerTest.open(QuizTest.quiz(3), R.id.nav_instructions, InstructionActivity.class);
        ViewGroup content = instructions.findViewById(android.R.id.content);
        // The instruction text is taken as the first child of the content view's first child, so
        // this line depends on the layout's nesting.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(instructions.getString(R.string.instructions_text), text.getText().toString());
    }
}
