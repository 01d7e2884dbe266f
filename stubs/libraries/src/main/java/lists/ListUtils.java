// Stands in for Kotlin's CollectionsKt.listOf under the name R8 gave it (kotlin-stdlib 2.1.0):
// hands on to the served function.
package lists;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List factories.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** @return a read-only list of the elements */
    public static List<Object> listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }
}
