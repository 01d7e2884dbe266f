package im.crisp.client.internal.theme;

import android.util.Patterns;

import androidx.annotation.Nullable;

/**
 * Checks the email addresses and phone numbers a user types in the chat.
 */
public final class InputValidator {

    /**
     * @return true when the input is an email address.
     */
    public static boolean isEmail(@Nullable String input) {
        // Input is trimmed before matching, so surrounding spaces do not fail the check. Null
        // gives false.
        return input != null && Patterns.EMAIL_ADDRESS.matcher(input.trim()).matches();
    }

    /**
     * @return true when the input is a phone number.
     */
    public static boolean isPhone(@Nullable String input) {
        return input != null && Patterns.PHONE.matcher(input.trim()).matches();
    }
}
