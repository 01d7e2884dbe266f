// Stands in for flutter_image_compress's debug switch (the Flutter plugin is not served), which
// the Dart side turns on with showNativeLog.
package settings;

/**
 * Whether the plugin logs.
 */
public final class DebugSettings {
    /** Whether the plugin logs. */
    public static boolean showLog;

    private DebugSettings() {
    }
}
