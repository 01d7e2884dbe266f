package im.crisp.client.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Conversions between dp and pixels, layout direction, and resource lookups by name. A lookup
 * by name returns 0 when the app has no resource of that name and type.
 */
public final class DensityUtils {

    /**
     * @return The dp value in pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(@NonNull Context context, int dp) {
        // For example, 32 dp at density 2.625 is 84 px. Rounding turns 1 dp at density 1.5 into 2
        // px rather than 1.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * @return The pixel value in dp, rounded to the nearest dp.
     */
    public static int pxToDp(@NonNull Context context, int px) {
        // Float division happens before rounding. For example, 84 px at density 2.625 gives 32 dp,
        // and 1 px at density 3 gives 0.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Same as {@link #dpToPx(Context, int)}.
     */
    public static int toPixels(@NonNull Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * @return true when the context's layout direction is right to left.
     */
    public static boolean isRtl(@NonNull Context context) {
        // This reads the resource configuration, so it ignores any layoutDirection set on a single
        // view.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @SuppressLint("DiscouragedApi")
    private static int getIdentifier(@NonNull Context context, @NonNull String name, @NonNull String type) {
        // Only the app's own package is searched, so framework resources of the same name are not
        // found. The suppressed lint warns that lookup by name is slower than a compile-time ID.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @return The drawable resource ID of that name, or 0.
     */
    public static int getDrawableId(@NonNull Context context, @NonNull String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * @return The raw resource ID of that name, or 0.
     */
    public static int getRawResourceId(@NonNull Context context, @NonNull String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * @return The string resource ID of that name, or 0.
     */
    public static int getStringIdentifier(@NonNull Context context, @NonNull String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * Same as {@link #getStringIdentifier(Context, String)}.
     */
    public static int getStringId(@NonNull Context context, @NonNull String name) {
        return getStringIdentifier(context, name);
    }
}
