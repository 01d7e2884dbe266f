// Stands in for media3's Util.SDK_INT as R8 left it (androidx.media3:media3-common 1.5.1).
package util;

import androidx.media3.common.util.Util;

/**
 * The platform's API level.
 */
public final class Platform {
    /** The device's API level, from media3's Util. */
    public static final int sdkInt = Util.SDK_INT;

    private Platform() {
    }
}
