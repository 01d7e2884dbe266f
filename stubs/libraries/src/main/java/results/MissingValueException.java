// Stands in for Kotlin's KotlinNullPointerException (served: kotlin-stdlib) under the name the
// merged classes use.
package results;

import kotlin.KotlinNullPointerException;

/**
 * A value that must not be null was null.
 */
public final class MissingValueException extends KotlinNullPointerException {

    public MissingValueException() {
    }

    public MissingValueException(String message) {
        super(message);
    }
}
