// Stands in for Kotlin's collection helpers (served: kotlin-stdlib) under the name the files import.
package collections;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's collection helpers, handed on to CollectionsKt.
 */
public final class Lists {

    private Lists() {
    }

    /**
     * The items joined with separator, between prefix and postfix (none when null), each through
     * transform when there is one; defaults is the caller's mask of the arguments left out.
     */
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int defaults) {
        // defaults is ignored, so a left-out separator isn't Kotlin's ", ".
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }

    /**
     * A list of the items, in order.
     */
    public static <T> List<T> toList(Iterable<T> items) {
        return CollectionsKt.toList(items);
    }

    /**
     * A list of first's items, then second's.
     */
    public static <T> List<T> plus(Collection<T> first, Iterable<T> second) {
        return CollectionsKt.plus(first, second);
    }
}
