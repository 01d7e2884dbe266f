// Stands in for the fingerprint SDK's result helpers (not served here).
package outcomes;

import app.device.Result;
import results.Results;

/**
 * Turns readings into Results.
 */
public final class SensorProbeTasks {

    private SensorProbeTasks() {
    }

    /**
     * The Result of a Kotlin result value: its error or its value.
     */
    public static Result run(Object value) {
        return Results.fromValue(value);
    }

    /**
     * A Success that holds a Result gives that Result; any other is given as it is.
     */
    public static Result recover(Result result) {
        return Results.flatten(result);
    }
}
