package im.crisp.client.internal.util;

import android.content.res.ColorStateList;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class ButtonTinter {
  public static void applyTint(@NonNull MaterialButton button, @ColorInt int tintColor) {
    ColorStateList rippleColorStateList = ColorUtils.createRippleColors(tintColor);

    // The same ripple state list is the ripple color on every API level.
    button.setRippleColor(rippleColorStateList);
  }

  /**
   * Same as {@link #applyTint(MaterialButton, int)}.
   */
  public static void tint(@NonNull MaterialButton button, @ColorInt int tintColor) {
    applyTint(button, tintColor);
  }
}
