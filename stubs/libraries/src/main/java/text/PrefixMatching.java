// Stands in for Kotlin's string prefix test (served: kotlin-stdlib) under the name the merged
// classes use.
package text;

import kotlin.text.StringsKt;

/**
 * Kotlin's startsWith, handed on to StringsKt.
 */
public final class PrefixMatching {

    private PrefixMatching() {
    }

    /**
     * True when text starts with prefix, ignoring case when ignoreCase is set.
     */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
