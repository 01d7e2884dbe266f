package im.crisp.client.internal.util;

import android.content.res.ColorStateList;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class ButtonTinter {
  public static void applyTint(@NonNull MaterialButton button, @ColorInt int tintColor) {
    ColorStateList rippleColorStateList = ColorUtils.createRippleColors(tintColor);

    int sdkInt = Build.VERSION.SDK_INT;
    // The same ripple state list is the ripple color on every API level.
    if (sdkInt < Build.VERSION_CODES.O) {
      button.setRippleColor(rippleColorStateList);
    } else {
      button.setRippleColor(rippleColorStateList);
    }
  }

  /**
   * Same as {@link #applyTint(MaterialButton, int)}.
   */
  public static void tint(@NonNull MaterialButton button, @ColorInt int tintColor) {
    applyTint(button, tintColor);
  }
}
