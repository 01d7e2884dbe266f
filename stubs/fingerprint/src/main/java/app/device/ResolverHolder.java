// Stands in for the fingerprint SDK's content resolver holder (not served here).
package app.device;

import android.content.ContentResolver;

/**
 * Holds the content resolver that global settings and content providers are read through.
 */
public final class ResolverHolder {

    public final ContentResolver contentResolver;

    public ResolverHolder(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
