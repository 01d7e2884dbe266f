package im.crisp.client.internal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

/**
 * Soft keyboard and hardware keyboard helpers.
 */
public final class KeyboardUtils {

    /**
     * Shows the soft keyboard for the field, which should have the focus.
     *
     * @param editText Focused field.
     */
    public static void showKeyboard(@NonNull EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request, and the system may decline it. A null manager means
            // nothing is shown.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @return true when a hardware keyboard is connected and not hidden.
     */
    public static boolean isHardwareKeyboard(@NonNull View view) {
        Configuration configuration = view.getResources().getConfiguration();
        // Both checks are needed, because a device can report keys while its hardware keyboard is
        // hidden.
        return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }
}
