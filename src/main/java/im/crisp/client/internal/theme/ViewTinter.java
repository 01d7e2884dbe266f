package im.crisp.client.internal.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Tints text fields with the theme colour: the line or outline and hint of a TextInputLayout, the
 * cursor and selection handles of an EditText.
 */
public final class ViewTinter {

    /**
     * Tints the layout's box outline and its hint with the colour.
     *
     * @param layout Text input layout.
     * @param color Tint colour.
     */
    public static void tint(@NonNull TextInputLayout layout, @ColorInt int color) {
        layout.setBoxStrokeColor(color);
        // valueOf gives one colour for every state, so the hint keeps this colour whether the
        // field is focused or not.
        layout.setHintTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Tints the field's cursor and selection handles with the colour, from API 29. The field keeps
     * its own background: its line or outline is its TextInputLayout's, tinted by
     * {@link #tint(TextInputLayout, int)}.
     *
     * @param editText Text field.
     * @param color Tint colour.
     */
    public static void tint(@NonNull EditText editText, @ColorInt int color) {
        // The cursor and select-handle getters exist only from API 29. Below that, the field keeps
        // its default cursor and handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tintDrawable(editText.getTextCursorDrawable(), color);
            tintDrawable(editText.getTextSelectHandle(), color);
            tintDrawable(editText.getTextSelectHandleLeft(), color);
            tintDrawable(editText.getTextSelectHandleRight(), color);
        }
    }

    /**
     * Same as {@link #tint(TextInputLayout, int)}.
     */
    public static void applyTint(@NonNull TextInputLayout layout, @ColorInt int color) {
        tint(layout, color);
    }

    /**
     * Same as {@link #tint(EditText, int)}.
     */
    public static void applyTint(@NonNull EditText editText, @ColorInt int color) {
        tint(editText, color);
    }

    private static void tintDrawable(Drawable drawable, @ColorInt int color) {
        // A field without its own cursor or handle drawable returns null and keeps the default.
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views sharing the same drawable.
            drawable.mutate().setTint(color);
        }
    }
}
