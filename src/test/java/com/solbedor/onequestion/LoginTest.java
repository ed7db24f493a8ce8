/*
 * Checks logging in and out against the stub server's seeded users. type starts a fresh
 * LoginActivity, fills mobile and password and presses login, returning the screen so callers can
 * wait for a toast or for it to finish; AccountTest reuses it. Login state lives in
 * AppSettingsPref under user_id_key and is_user_login_key, and logIn in AppTestBase sets both
 * directly to skip this screen.
 */
package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.solbedor.onequestion.activity.LoginActivity;
import com.solbedor.onequestion.activity.QuizActivity;
import com.solbedor.onequestion.util.AppSettingsPref;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    /**
     * Each call starts a new LoginActivity, so the fields always begin empty.
     */
    static LoginActivity type(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editText_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void seededUserLogsInAndReachesTheQuiz() {
        // A good login finishes the screen and stores user id 3 and the login flag; the quiz it
        // asked for then shows user 3's 270 points.
        LoginActivity login = type("9000000003", "pass3");
        waitFor(login::isFinishing);
        assertEquals(3, AppSettingsPref.getIntValue(context(), "user_id_key", 0));
        assertTrue(AppSettingsPref.getBooleanValue(context(), "is_user_login_key"));
        QuizActivity quiz = follow(login, QuizActivity.class);
        waitFor(() -> text(quiz, R.id.textView_user_points).equals("270"));
    }

    @Test
    public void emptyFieldIsRequiredAndSendsNothing() {
        // With the password empty, only the password box gets the error and the progress bar stays
        // hidden, so no request was made.
        LoginActivity login = type("9000000003", "");
        EditText password = login.findViewById(R.id.editText_password);
        assertEquals(context().getString(R.string.field_required), password.getError().toString());
        assertNull(((EditText) login.findViewById(R.id.editText_mobile)).getError());
        assertFalse(shown(login, R.id.progressBar_login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The server's refusal comes back as a toast; the screen stays open and the flag stays
        // false.
        LoginActivity login = type("9000000003", "wrong");
        waitForToast("Invalid mobile number or password");
        assertFalse(login.isFinishing());
        assertFalse(AppSettingsPref.getBooleanValue(context(), "is_user_login_key"));
    }

    @Test
    public void loggedInStartGoesStraightToTheQuiz() {
        // With the flag already set, LoginActivity finishes on start and asks for the quiz
        // instead.
        logIn(2);
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(QuizActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheDrawerReturnsToLogin() {
        // Logout clears the flag and returns to login, which stays open because the flag is now
        // false.
        logIn(3);
        QuizActivity quiz = start(QuizActivity.class);
        waitFor(() -> !text(quiz, R.id.textView_user_points).isEmpty());
        DrawerTest.select(quiz, R.id.nav_logout);
        waitFor(quiz::isFinishing);
        assertFalse(AppSettingsPref.getBooleanValue(context(), "is_user_login_key"));
        LoginActivity login = follow(quiz, LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    @Test
    public void userTheServerNoLongerKnowsIsSentToLogin() {
        // Id 99 is not a seeded user: the quiz screen finishes itself, clears the flag and asks
        // for login, and follow checks that request.
        logIn(99);
        QuizActivity quiz = start(QuizActivity.class);
        waitFor(quiz::isFinishing);
        assertFalse(AppSettingsPref.getBooleanValue(context(), "is_user_login_key"));
        follow(quiz, LoginActivity.class);
    }
}
