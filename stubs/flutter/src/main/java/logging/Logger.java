// Stands in for flutter_image_compress's logger (the Flutter plugin is not served).
package logging;

import android.util.Log;

/**
 * The plugin's log.
 */
public final class Logger {
    private Logger() {
    }

    /** Logs a message when the plugin's log is on. */
    public static void log(Object message) {
        if (settings.DebugSettings.showLog) {
            Log.i("flutter_image_compress", String.valueOf(message));
        }
    }
}
