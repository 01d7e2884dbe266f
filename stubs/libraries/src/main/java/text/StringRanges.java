// Stands in for Kotlin's string helpers (served: kotlin-stdlib) under the name the files import.
package text;

import kotlin.text.StringsKt;

import ranges.IndexRange;

/**
 * Kotlin's substring by range, handed on to StringsKt.
 */
public final class StringRanges {

    private StringRanges() {
    }

    /**
     * The characters of text at the indexes of range, both ends included.
     */
    public static String substring(String text, IndexRange range) {
        return StringsKt.substring(text, range.range);
    }
}
