// Stands in for the fingerprint SDK's background runner (not served here).
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time, in order, on a background thread.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "fingerprint-tasks");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
    }

    /**
     * Schedules task after those already scheduled.
     */
    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}
