// Stands in for the fingerprint SDK's content resolver holder (not served here).
package app.device;

import android.content.ContentResolver;

/**
 * Holds the content resolver that global settings and content providers are read through, and
 * names the file that the fetched settings are cached in.
 */
public final class ResolverHolder implements CacheKeyProvider {

    /**
     * The name of the settings' cache file.
     */
    public static final String SETTINGS_FILE = "settings";

    public final ContentResolver contentResolver;

    public ResolverHolder(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * The settings' cache file name.
     */
    public String resolve() {
        return SETTINGS_FILE;
    }

    @Override
    public String key() {
        return resolve();
    }
}
