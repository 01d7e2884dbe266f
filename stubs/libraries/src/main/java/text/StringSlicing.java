// Stands in for Kotlin's string slicing helpers (served: kotlin-stdlib) under the name the merged
// classes use.
package text;

import kotlin.text.StringsKt;

/**
 * Kotlin's lastIndex and substringAfterLast, handed on to StringsKt.
 */
public final class StringSlicing {

    private StringSlicing() {
    }

    /**
     * The index of the text's last character, -1 when it is empty.
     */
    public static int lastIndex(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /**
     * The text after the last delimiter; missingDelimiterValue when there is none.
     */
    public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }
}
