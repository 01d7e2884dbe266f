package im.crisp.client;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubs.chatserver.ChatServerStandIn;

/**
 * Test helper: one chat server stand-in for the test run, and a wait that keeps the main looper
 * turning while the SDK's socket and HTTP threads work.
 */
public final class StandIn {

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
        System.setProperty("crisp.settings.url", server.settingsBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds (the first join in
     * a run can take ten on a busy machine).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
