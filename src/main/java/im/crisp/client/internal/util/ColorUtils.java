/*
 * Builds colour values and ColorStateLists from a base colour. withAlpha keeps the red, green and
 * blue channels and replaces alpha with a 0..1 fraction scaled to a byte. createRippleColors uses
 * withAlpha to derive translucent state colours.
 */
package im.crisp.client.internal.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public final class ColorUtils {
  public static float toUnitFloat(int color) {
    return color / 255.0f;
  }

  /**
   * Rounds to the nearest byte value: 0.12 gives 30.6, rounded to 31, and 0.08 gives 20.4, rounded
   * to 20.
   */
  public static int toAlphaByte(float alpha) {
    return Math.round(alpha * 255.0f);
  }

  public static int withAlpha(@ColorInt int color, float alpha) {
    int alphaByte = toAlphaByte(alpha);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);

    return Color.argb(alphaByte, red, green, blue);
  }

  @NonNull
  public static ColorStateList createRippleColors(@ColorInt int baseColor) {
    int pressedColor = withAlpha(baseColor, 0.12F);
    int focusedColor = pressedColor;
    int hoveredColor = withAlpha(baseColor, 0.08F);

    // ColorStateList uses the first entry whose states match, so pressed wins over focused and
    // hovered. The empty set at the end catches every other state and maps it to transparent.
    final int[][] states = new int[][] {
        new int[] {android.R.attr.state_pressed},
        new int[] {android.R.attr.state_focused},
        new int[] {android.R.attr.state_hovered},
        new int[0],
    };
    final int[] colors = new int[] {
        pressedColor,
        focusedColor,
        hoveredColor,
        Color.TRANSPARENT,
    };

    return new ColorStateList(states, colors);
  }

  public static ColorStateList createSolidColors(int baseColor) {
    // A single empty state set matches every state, so the list always yields baseColor.
    int[][] STATES = new int[][] {
        new int[] {},
    };

    int[] COLORS = new int[] {
        baseColor,
    };

    return new ColorStateList(STATES, COLORS);
  }

  /**
   * Same as {@link #createSolidColors(int)}: one colour for every state.
   */
  @NonNull
  public static ColorStateList toColorStateList(@ColorInt int color) {
    return createSolidColors(color);
  }
}
