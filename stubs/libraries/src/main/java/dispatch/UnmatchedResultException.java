// Stands in for Kotlin's NoWhenBranchMatchedException (served: kotlin-stdlib) under the name the
// merged classes use.
package dispatch;

import kotlin.NoWhenBranchMatchedException;

/**
 * A value that no branch expected.
 */
public final class UnmatchedResultException extends NoWhenBranchMatchedException {

    public UnmatchedResultException(int unused) {
        super("No branch matched");
    }
}
