package im.crisp.client.internal.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs tasks on the main (UI) thread through a handler on the main looper.
 */
public final class MainThread {
    /**
     * Built once on the main looper, so every task runs on the UI thread whichever thread posts
     * it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Queues the task on the main thread, also when called from it.
     *
     * @param runnable Task to run.
     */
    public static void post(@NonNull Runnable runnable) {
        // Always queues, even from the main thread: the task runs after the current one returns,
        // never inline.
        HANDLER.post(runnable);
    }

    /**
     * Queues the task on the main thread after the given delay.
     *
     * @param runnable Task to run.
     * @param delayMillis Delay in milliseconds.
     */
    public static void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
