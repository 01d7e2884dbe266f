// Stands in for Kotlin's Intrinsics (served: kotlin-stdlib) under the name the merged classes use.
package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null check, handed on to Intrinsics.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /**
     * Throws a NullPointerException when value is null.
     */
    public static void requireNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
