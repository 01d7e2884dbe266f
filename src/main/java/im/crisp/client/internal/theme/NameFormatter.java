package im.crisp.client.internal.theme;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Formats names and texts before they are shown or sent.
 */
public final class NameFormatter {

    /**
     * Trims the surrounding whitespace of a text, such as a message typed in the composer.
     *
     * @param text Text.
     * @return Trimmed text.
     */
    @NonNull
    public static String format(@NonNull String text) {
        return text.trim();
    }

    /**
     * Shortens a nickname to its first name, capitalized in the context's locale. For example,
     * "jane doe" gives "Jane". A null or blank nickname gives an empty string.
     *
     * @param context Context.
     * @param nickname Nickname.
     * @return First name.
     */
    @NonNull
    public static String format(@NonNull Context context, @Nullable String nickname) {
        if (nickname == null) {
            return "";
        }
        String name = nickname.trim();
        if (name.isEmpty()) {
            return "";
        }
        // This splits at most once, on a run of whitespace. Because name is trimmed and not empty,
        // element 0 is never empty. For example, "jane  marie doe" gives "jane".
        String firstName = name.split("\\s+", 2)[0];
        // The first configured locale sets the capitalization rules. For example, "i" becomes a
        // dotted capital under Turkish.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return firstName.substring(0, 1).toUpperCase(locale) + firstName.substring(1);
    }

    /**
     * Name shown above an operator's messages: the same first name as
     * {@link #format(Context, String)}.
     *
     * @param context Context.
     * @param nickname Nickname.
     * @return First name.
     */
    @NonNull
    public static String formatName(@NonNull Context context, @Nullable String nickname) {
        return format(context, nickname);
    }

    /**
     * Trims a status text and upper-cases its first letter, so a lower-case custom text still
     * reads as a sentence. For example, " tap to retry" gives "Tap to retry".
     *
     * @param text Text.
     * @return Formatted text.
     */
    @NonNull
    public static String formatText(@NonNull String text) {
        String trimmed = text.trim();
        // Blank text returns an empty string before substring(0, 1) could throw.
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        // Unlike format(Context, String), this uses the JVM default locale, not the context's.
        return trimmed.substring(0, 1).toUpperCase(Locale.getDefault()) + trimmed.substring(1);
    }
}
