// Stands in for the fingerprint SDK's identifier source (not served here).
package app.device;

import android.content.ContentResolver;

/**
 * Reads an identifier from the system settings.
 */
public final class IdentifierSource extends SettingsReader {

    public IdentifierSource(ContentResolver contentResolver) {
        super(contentResolver);
    }
}
