// Stands in for Kotlin's NoWhenBranchMatchedException (served: kotlin-stdlib) under the name the
// files import.
package exceptions;

import kotlin.NoWhenBranchMatchedException;

/**
 * A value that no branch expected.
 */
public final class DispatchException extends NoWhenBranchMatchedException {

    public DispatchException() {
    }

    /**
     * The argument is ignored.
     */
    public DispatchException(int unused) {
    }
}
