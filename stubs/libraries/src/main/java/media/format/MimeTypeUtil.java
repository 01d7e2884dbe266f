// Stands in for media3's MimeTypes (served: media3-common) under the name the merged classes use.
package media.format;

import androidx.media3.common.MimeTypes;

/**
 * MIME type helpers, handed on to MimeTypes.
 */
public final class MimeTypeUtil {

    private MimeTypeUtil() {
    }

    /**
     * The usual form of mimeType.
     */
    public static String normalize(String mimeType) {
        return MimeTypes.normalizeMimeType(mimeType);
    }
}
