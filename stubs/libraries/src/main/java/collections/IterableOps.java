// Stands in for Kotlin's iterable size helper (served: kotlin-stdlib) under the name the merged
// classes use.
package collections;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collectionSizeOrDefault, handed on to CollectionsKt.
 */
public final class IterableOps {

    private IterableOps() {
    }

    /**
     * The size of a collection; 10 for any other iterable.
     */
    public static int sizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
