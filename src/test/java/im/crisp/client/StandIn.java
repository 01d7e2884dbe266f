package im.crisp.client;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubs.chatserver.ChatServerStandIn;

/**
 * Test helper: one chat server stand-in for the test run, and a wait that keeps the main looper
 * turning while the SDK's socket and HTTP threads work.
 */
public final class StandIn {

    /**
     * One server for the whole JVM run, shared by all tests.
     */
    private static ChatServerStandIn server;

    private StandIn() {
    }

    /**
     * Starts the stand-in on free local ports once, and points the SDK's settings URL at it.
     */
    public static synchronized ChatServerStandIn server() {
        if (server == null) {
            server = new ChatServerStandIn();
            server.start();
        }
        // Set on every call. restart() keeps the same ports, so this URL stays right after a
        // restart.
        System.setProperty("crisp.settings.url", server.settingsBaseUrl());
        return server;
    }

    /**
     * Does the host app's Firebase part: the default app, set up from plain options of its own.
     */
    public static FirebaseApp firebase(Context context) {
        // initializeApp throws if a default app already exists, so earlier instances are cleared
        // first.
        FirebaseApp.clearInstancesForTest();
        return FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("host-app").setApiKey("host-key").build());
    }

    /**
     * Stops the stand-in, as a server outage would; {@link #restart()} brings it back.
     */
    public static synchronized void stop() {
        server.stop();
    }

    /**
     * Starts a new stand-in on the ports of the stopped one; it holds no sessions.
     */
    public static synchronized ChatServerStandIn restart() {
        // Reusing the ports keeps the SDK's configured URLs pointing at the new server.
        ChatServerStandIn.Ports ports = server.getPorts();
        server = new ChatServerStandIn(ports.http(), ports.socket());
        server.start();
        return server;
    }

    /**
     * @return the texts of the shown text views under a view, in order, one a line
     */
    public static String texts(View view) {
        // A hidden view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is wall-clock, since the work happens on real background threads.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs the queued main-looper tasks so that posted UI work happens. The sleep gives
            // the socket and HTTP threads time to run.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
