package im.crisp.client.internal.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Picks the image URL to load for an operator or website avatar, and checks loaded drawables
 * before they are shown.
 */
public final class DrawableValidator {

    /**
     * Whose image is loaded.
     */
    public enum Type {
        OPERATOR,
        WEBSITE
    }

    /**
     * Whose avatar is loaded.
     */
    public enum UrlType {
        OPERATOR,
        WEBSITE
    }

    /**
     * Returns the avatar URL to load for the operator or website with the given ID. The avatar
     * URL the settings or session carry is used as it is; without one there is nothing to load.
     *
     * @param type Whose avatar it is.
     * @param id Operator user ID or website ID.
     * @param url Avatar URL from the settings or the session, may be null.
     * @param size Size in pixels the avatar is shown at.
     * @return URL to load, or null when there is none.
     */
    @Nullable
    public static String getAvatarUrl(@NonNull UrlType type, @Nullable String id, @Nullable String url, int size) {
        // type, id and size never change the result. An empty string counts as no URL, so callers
        // get null rather than an empty URL to load.
        return (url != null && !url.isEmpty()) ? url : null;
    }

    /**
     * Same as {@link #getAvatarUrl(UrlType, String, String, int)}, for the operator list.
     */
    @Nullable
    public static String getImageUrl(@NonNull Type type, @Nullable String id, @Nullable String url, int size) {
        // OPERATOR maps to OPERATOR, and every other Type maps to WEBSITE.
        return getAvatarUrl(type == Type.OPERATOR ? UrlType.OPERATOR : UrlType.WEBSITE, id, url, size);
    }

    /**
     * @return false for a missing drawable or a bitmap drawable whose bitmap is gone or
     * recycled; true otherwise.
     */
    public static boolean isValid(@Nullable Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing a recycled bitmap throws, so such a drawable is rejected here instead of at
            // draw time.
            return bitmap != null && !bitmap.isRecycled();
        }
        // Other drawable kinds, vectors included, pass without further checks.
        return true;
    }
}
