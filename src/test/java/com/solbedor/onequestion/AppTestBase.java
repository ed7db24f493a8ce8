package com.solbedor.onequestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solbedor.onequestion.util.AppSettingsPref;

import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import onequestion.stub.StubApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens under Robolectric against the stub API server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubApiServer server;
    /** The hour now, always 12; tests set the server's round hours around it. */
    protected int hour;

    @Before
    public void startServer() {
        // The app and the stub server read the time of day in the default time zone: one where it is
        // 12:20 now keeps the round hours set around it within the day (0-23) and each test in one hour.
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        int offsetMinutes = 12 * 60 + 20 - (utc.getHour() * 60 + utc.getMinute());
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offsetMinutes * 60)));
        if (server == null) {
            server = new StubApiServer(Paths.get("stubs/server/seed.txt"));
            System.setProperty("api.server", "127.0.0.1:" + server.start(0));
            System.setProperty("javax.net.ssl.trustStore", server.keyStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", StubApiServer.KEY_STORE_PASSWORD);
        }
        server.reset(Paths.get("stubs/server/seed.txt"));
        server.setRounds(12, 15, 18, 20);
        server.setAnswerMinutes(10);
        hour = LocalTime.now().getHour();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void logIn(int userId) {
        AppSettingsPref.saveInt(context(), "user_id_key", userId);
        AppSettingsPref.saveBoolean(context(), "is_user_login_key", true);
    }

    /** Runs the main looper until the condition holds: the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected static <T extends Activity> ActivityController<T> following(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return following(from, expected).get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
