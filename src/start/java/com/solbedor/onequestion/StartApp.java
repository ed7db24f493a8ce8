/*
 * Runs the app under Robolectric against a local StubApiServer and drives it from text commands.
 * start configures the server from system properties, points the app and TLS at it, and opens the
 * launcher activity. The screens deque mirrors the back stack. After each command, settle runs the
 * main looper, pushes newly started activities, pops finished ones, and has print walk the view
 * tree of the top screen. shownToast, shared by print and the "show" command, keeps one toast from
 * being printed twice.
 */
package com.solbedor.onequestion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;

import onequestion.stub.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on a machine without Android: starts the stub API server (stubs/server), launches the
 * app's launcher activity under Robolectric against it and prints what the screen shows. Then it reads
 * commands from standard input, one a line, and prints the screen after each:
 * type VIEW_ID TEXT | click VIEW_ID | menu ITEM_ID | ok | back | show | quit
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The top of the deque is the screen being shown: open pushes and settle pops. Every peek
     * assumes the deque is non-empty, which the input loop checks before each command.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Text of the last toast printed, compared in print so the same toast is not repeated after
     * each command.
     */
    private String shownToast;

    @Test
    public void start() throws Exception {
        StubApiServer server = new StubApiServer(Paths.get("stubs/server/seed.txt"));
        // "rounds" must hold four comma-separated integers, passed in order to setRounds; fewer
        // parts throw and end start.
        String[] hours = System.getProperty("rounds", "12,15,18,20").split(",");
        server.setRounds(Integer.parseInt(hours[0]), Integer.parseInt(hours[1]), Integer.parseInt(hours[2]), Integer.parseInt(hours[3]));
        // Defaults to 10 when the property is not set.
        server.setAnswerMinutes(Integer.parseInt(System.getProperty("minutes", "10")));
        // The returned port is joined to the loopback address in api.server, and the printed URL
        // below uses it.
        System.setProperty("api.server", "127.0.0.1:" + server.start(0));
        // Points the JVM's default TLS trust store at the server's key store, so HTTPS handshakes
        // with it succeed. This must happen before the first TLS connection.
        System.setProperty("javax.net.ssl.trustStore", server.keyStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", StubApiServer.KEY_STORE_PASSWORD);
        System.out.println("stub API server on https://" + System.getProperty("api.server") + "/one_question/api");

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at end of input, on "quit", or once no screen is left.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit") && !screens.isEmpty(); line = in.readLine()) {
            // A limit of 3 keeps everything after the view id whole, so "type editText_password my
            // secret" types "my secret".
            String[] command = line.trim().split(" ", 3);
            try {
                run(command);
            } catch (RuntimeException e) {
                // A failing command is reported and the loop goes on; settle still runs, so the
                // screen is printed again.
                System.out.println("cannot: " + e);
            }
            settle();
        }
        server.stop();
    }

    private void run(String[] command) {
        Activity activity = screens.peek().get();
        switch (command[0]) {
            case "type":
                ((EditText) find(command[1])).setText(command.length > 2 ? command[2] : "");
                break;
            case "click":
                find(command[1]).performClick();
                break;
            case "menu":
                NavigationView nav = activity.findViewById(R.id.nav_view);
                // Runs the item's action as if it had been picked in the navigation drawer; the
                // current screen must have nav_view.
                nav.getMenu().performIdentifierAction(id(command[1]), 0);
                break;
            case "ok":
                // Presses the positive button of the most recent AlertDialog; with no dialog the
                // call throws, and start reports it.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "show":
                // Forgetting the printed toast makes print show it again at the end of this round.
                shownToast = null;
                break;
            default:
                System.out.println("commands: type VIEW_ID TEXT | click VIEW_ID | menu ITEM_ID | ok | back | show | quit");
        }
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, which is turned into an exception here.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.solbedor.onequestion");
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    private View find(String name) {
        // A showing dialog is searched first, then the activity, then the first navigation header.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        if (view == null) {
            Activity activity = screens.peek().get();
            view = activity.findViewById(id(name));
            if (view == null && activity.findViewById(R.id.nav_view) != null) {
                view = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id(name));
            }
        }
        if (view == null) {
            throw new IllegalArgumentException(name + " is not on the screen");
        }
        return view;
    }

    private void open(Intent intent) {
        if (!screens.isEmpty()) {
            // The covered screen is paused and stopped as Android would do, but it stays in the
            // deque so back can return to it.
            screens.peek().pause().stop();
        }
        Class<? extends Activity> activity;
        try {
            // Only intents that name a component reach here, and the class is loaded from that
            // name.
            activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup carries the new activity through create, start and resume until it is visible.
        screens.push(Robolectric.buildActivity(activity, intent).setup());
    }

    /** Lets the server's answers arrive, follows the screens that open and close, and prints the screen. */
    private void settle() throws InterruptedException {
        // Up to 60 rounds of 25 ms, about 1.5 s. The counter goes back to 0 whenever a screen
        // opens or closes, so the wait starts again after each change.
        for (int i = 0; i < 60; i++) {
            // Runs everything queued on the main looper, including callbacks posted when server
            // responses arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            Activity activity = screens.peek().get();
            // Returns and removes the next recorded start, so each intent is handled once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // A CLEAR_TASK start, like LanguageActivity's restart of the quiz, empties the
                // deque before the new screen is pushed.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    screens.clear();
                }
                open(next);
                i = 0;
            } else if (next != null) {
                // Intents without a component are printed instead of opened. A chooser carries the
                // real intent in EXTRA_INTENT, so that inner one is shown.
                Intent shown = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                System.out.println("(opens outside the app: " + shown.getAction() + " " + (shown.getData() != null
                        ? shown.getData() : shown.getStringExtra(Intent.EXTRA_TEXT)) + ")");
            }
            // Pops only when the finishing activity is still the top screen.
            if (activity.isFinishing() && screens.peek().get() == activity) {
                screens.pop().pause().stop().destroy();
                if (screens.isEmpty()) {
                    System.out.println("(the app has closed)");
                    return;
                }
                // The screen below comes back through restart and resume, as on returning to it.
                screens.peek().restart().resume();
                i = 0;
            }
        }
        // Printing happens only after the rounds run out; the return above skips it once the app
        // has closed.
        print();
    }

    private void print() {
        Activity activity = screens.peek().get();
        System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
        print(activity.getWindow().getDecorView(), "");
        // A showing dialog is printed after the activity's own tree.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            print(dialog.getWindow().getDecorView(), "");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last one printed, so two
        // identical toasts in a row print once.
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            System.out.println("(toast) " + toast);
        }
    }

    private void print(View view, String indent) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only ids whose top byte is 0x7f, the package byte Android gives an app's own
            // resources, get their entry name printed.
            String name = (view.getId() >>> 24) == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            String hint = text.getHint() != null ? " (" + text.getHint() + ")" : "";
            String error = text.getError() != null ? " ! " + text.getError() : "";
            // Text views with neither text nor a hint print nothing.
            if (text.length() > 0 || !hint.isEmpty()) {
                System.out.println(indent + kind + name + ": " + text.getText() + hint + error);
            }
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "-- row " + (i + 1));
                // A fresh row is built for each position, so every row is listed, not just those
                // on screen.
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each position gets a new holder of view type 0, bound to that position.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                System.out.println(indent + "-- row " + (i + 1));
                print(holder.itemView, indent + "  ");
            }
        } else if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
