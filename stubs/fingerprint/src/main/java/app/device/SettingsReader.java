// Stands in for the fingerprint SDK's system settings reader (not served here).
package app.device;

import android.content.ContentResolver;

/**
 * Reads the device's system settings.
 */
public class SettingsReader {

    public final ContentResolver contentResolver;

    public SettingsReader(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
