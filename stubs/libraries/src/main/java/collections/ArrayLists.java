// Stands in for Kotlin's array helpers (served: kotlin-stdlib) under the name the files import.
package collections;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Kotlin's array helpers, handed on to ArraysKt.
 */
public final class ArrayLists {

    private ArrayLists() {
    }

    /**
     * A list view of the array.
     */
    public static <T> List<T> asList(T[] array) {
        return ArraysKt.asList(array);
    }
}
