// Stands in for media3's Assertions and Log as R8 merged them (androidx.media3:media3-common
// 1.5.1): hands on to the served classes.
package util;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;

/**
 * State checks and error logging.
 */
public final class Checks {
    private Checks() {
    }

    /** @throws IllegalStateException when the expression is false */
    public static void checkState(boolean expression) {
        Assertions.checkState(expression);
    }

    /** Logs an error with its cause. */
    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
