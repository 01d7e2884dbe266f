// Stands in for Kotlin's Intrinsics (served: kotlin-stdlib) under the name the files import.
package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's checks, handed on to Intrinsics.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * True when both are null or equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
