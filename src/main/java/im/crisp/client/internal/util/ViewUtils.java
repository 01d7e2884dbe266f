package im.crisp.client.internal.util;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * View state helpers.
 */
public final class ViewUtils {

    /**
     * @return true when the view exists and has the focus.
     */
    public static boolean isFocused(@Nullable View view) {
        // A null view counts as not focused instead of throwing.
        return view != null && view.isFocused();
    }
}
