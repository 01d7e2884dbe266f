// Stands in for the fingerprint SDK's identifier source (not served here).
package app.device;

import android.content.ContentResolver;

/**
 * Reads an identifier from the system settings.
 */
public final class IdentifierSource {

    public final ContentResolver contentResolver;

    public IdentifierSource(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
