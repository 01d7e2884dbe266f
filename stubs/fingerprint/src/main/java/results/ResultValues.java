// Stands in for the fingerprint SDK's result helpers (not served here), one class in the bundling app.
package results;

import app.device.Result;
import app.device.Success;

/**
 * Reads a Result's value.
 */
public final class ResultValues {

    private ResultValues() {
    }

    /**
     * The value of a Success, else null.
     */
    public static Object valueOrNull(Result result) {
        return valueOr(result, null);
    }

    /**
     * The value of a Success, else fallback.
     */
    public static Object valueOr(Result result, Object fallback) {
        return result instanceof Success ? ((Success) result).value : fallback;
    }
}
