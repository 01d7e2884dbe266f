// Stands in for media3's Util.EMPTY_BYTE_ARRAY (served: media3-common) under the name the merged
// classes use.
package media.common;

import androidx.media3.common.util.Util;

/**
 * Byte array constants.
 */
public final class ByteArrays {

    public static final byte[] EMPTY = Util.EMPTY_BYTE_ARRAY;

    private ByteArrays() {
    }
}
