// Stands in for Kotlin's Closeable helpers (served: kotlin-stdlib) under the name the merged
// classes use.
package closing;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/**
 * Kotlin's use-block close, handed on to CloseableKt.
 */
public final class Closeables {

    private Closeables() {
    }

    /**
     * Closes closeable; a failure to close is added to cause when there is one, else thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
