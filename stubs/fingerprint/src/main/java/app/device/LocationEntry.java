// Stands in for the fingerprint SDK's location entry (not served here).
package app.device;

/**
 * Where a location came from, and when it was taken (ms).
 */
public final class LocationEntry {

    public final String source;

    public final Long detail;

    public LocationEntry(String source, Long detail) {
        this.source = source;
        this.detail = detail;
    }
}
