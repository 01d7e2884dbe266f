// Stands in for the fingerprint SDK's location readings (not served here).
package location;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

import app.device.LocationEntry;

/**
 * Reads the last location of each of the device's location providers.
 */
public final class LocationCollector {

    public final LocationManager manager;

    public LocationCollector(LocationManager manager) {
        this.manager = manager;
    }

    /**
     * An entry for each provider that has a last location.
     */
    public ArrayList<LocationEntry> collectEntries() {
        ArrayList<LocationEntry> entries = new ArrayList<>();
        for (String provider : manager.getAllProviders()) {
            LocationEntry entry = toEntry(manager.getLastKnownLocation(provider), provider);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The location's source and time, or null without a location.
     */
    public static LocationEntry toEntry(Location location, String source) {
        return location == null ? null : new LocationEntry(source, location.getTime());
    }
}
