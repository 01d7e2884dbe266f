// Stands in for the fingerprint SDK's task helpers (not served here).
package execution;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.device.ErrorResult;
import app.device.Result;
import app.device.Success;
import kotlin.jvm.functions.Function0;

/**
 * Runs a reading and gives its Result.
 */
public final class Tasks {

    /**
     * How long a reading may take when the caller leaves the time out (ms).
     */
    public static final long DEFAULT_TIMEOUT_MS = 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "fingerprint-reading");
        thread.setDaemon(true);
        return thread;
    });

    private Tasks() {
    }

    /**
     * The block's value, or the error it threw.
     */
    public static Result runCatching(Function0<?> block) {
        try {
            return new Success(block.invoke());
        } catch (Throwable e) {
            return new ErrorResult(e);
        }
    }

    /**
     * The block's value, or its error, or a TimeoutException once timeoutMs has passed; bit 0 of
     * defaults leaves timeoutMs out, for DEFAULT_TIMEOUT_MS.
     */
    public static Result runWithTimeout(long timeoutMs, Function0<?> block, int defaults) {
        Future<?> future = EXECUTOR.submit(block::invoke);
        try {
            return new Success(future.get((defaults & 1) != 0 ? DEFAULT_TIMEOUT_MS : timeoutMs, TimeUnit.MILLISECONDS));
        } catch (java.util.concurrent.ExecutionException e) {
            return new ErrorResult(e.getCause());
        } catch (Exception e) {
            future.cancel(true);
            return new ErrorResult(e);
        }
    }

    /**
     * A list of the one item.
     */
    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }
}
