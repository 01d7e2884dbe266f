// Stands in for Kotlin's iterable helpers (served: kotlin-stdlib) under the name the files import.
package collections;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's iterable helpers, handed on to CollectionsKt.
 */
public final class Iterables {

    private Iterables() {
    }

    /**
     * The size of a collection, else 10, as a new list's capacity.
     */
    public static int sizeOrDefault(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
