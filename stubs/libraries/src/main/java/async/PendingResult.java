// Stands in for Kotlin's Continuation (served: kotlin-stdlib) in the form the merged classes use.
package async;

import kotlin.coroutines.Continuation;

/**
 * A suspended call waiting for its result: a value, or Kotlin's failure value.
 */
public interface PendingResult extends Continuation<Object> {

    /**
     * Resumes the call with result.
     */
    default void resume(Object result) {
        resumeWith(result);
    }
}
