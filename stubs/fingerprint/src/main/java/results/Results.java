// Stands in for the fingerprint SDK's result helpers (not served here).
package results;

import app.device.ErrorResult;
import app.device.Result;
import app.device.Success;

import kotlin.Result.Failure;

/**
 * Builds Results.
 */
public final class Results {

    private Results() {
    }

    /**
     * A Success that holds a Result gives that Result; any other Result is given as it is.
     */
    public static Result flatten(Result result) {
        return result instanceof Success && ((Success) result).value instanceof Result
                ? (Result) ((Success) result).value : result;
    }

    /**
     * The Result of a step's value: an ErrorResult when the value is Kotlin's failure, else a
     * Success.
     */
    public static Result fromValue(Object value) {
        return value instanceof Failure ? new ErrorResult(((Failure) value).exception) : new Success(value);
    }
}
