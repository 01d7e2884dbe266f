// Stands in for Kotlin's list concatenation (served: kotlin-stdlib) under the name the merged
// classes use.
package collections;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's plus on collections, handed on to CollectionsKt.
 */
public final class ListOps {

    private ListOps() {
    }

    /**
     * A new list of first's elements, then second's.
     */
    public static List plus(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }
}
