// Stands in for the fingerprint SDK's cache key source (not served here).
package app.device;

/**
 * Gives the name the fetched settings are cached under.
 */
public interface CacheKeyProvider {

    /**
     * The cache key.
     */
    String key();
}
