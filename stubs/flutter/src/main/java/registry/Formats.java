// Stands in for flutter_image_compress's format registry (the Flutter plugin is not served): the
// handler of each format the Dart side names by number.
package registry;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import formats.FormatHandler;

/**
 * Format handlers by the Dart side's format number: 0 JPEG, 1 PNG, 3 WebP (2, HEIC, has none).
 */
public final class Formats {
    /** The handlers by format number. */
    public static final Map<Integer, FormatHandler> handlers = new HashMap<>();

    static {
        handlers.put(0, new FormatHandler(Bitmap.CompressFormat.JPEG));
        handlers.put(1, new FormatHandler(Bitmap.CompressFormat.PNG));
        // Unlike the plugin, which also handles HEIC, format 2 gets no handler here.
        handlers.put(3, new FormatHandler(Bitmap.CompressFormat.WEBP));
    }

    private Formats() {
    }
}
