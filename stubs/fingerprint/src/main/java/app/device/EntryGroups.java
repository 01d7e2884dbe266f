// Stands in for the fingerprint SDK's grouped readings (not served here).
package app.device;

import java.util.Map;

/**
 * Readings by key, in two groups.
 */
public final class EntryGroups {

    public final Map<String, LocationData> primary;

    public final Map<String, LocationData> secondary;

    public EntryGroups(Map<String, LocationData> primary, Map<String, LocationData> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
