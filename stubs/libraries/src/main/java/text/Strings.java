// Stands in for Kotlin's text helpers (served: kotlin-stdlib) under the name the files import.
package text;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Kotlin's text helpers, handed on to StringsKt.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * The text's lines, without their line breaks.
     */
    public static List<String> lines(CharSequence text) {
        return StringsKt.lines(text);
    }

    /**
     * True when the text is empty or only white space.
     */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /**
     * The parts of the text between the delimiters.
     */
    public static List<String> split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
