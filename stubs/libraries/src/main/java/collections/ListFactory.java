// Stands in for Kotlin's list helpers (served: kotlin-stdlib) under the name the files import.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's list builders, handed on to CollectionsKt.
 */
public final class ListFactory {

    private ListFactory() {
    }

    /**
     * A list of the items, in order.
     */
    public static <T> List<T> of(T[] items) {
        return CollectionsKt.listOf(items);
    }

    /**
     * Throws ArithmeticException: an index went past Integer.MAX_VALUE.
     */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
