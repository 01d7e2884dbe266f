// Stands in for the fingerprint SDK's sensor entry (not served here).
package app.device;

/**
 * A sensor: its name and its vendor, read as a named entry (key the name, value the vendor).
 */
public final class SensorInfo extends NamedEntry {

    public final String name;

    public final String vendor;

    public SensorInfo(String name, String vendor) {
        super(name, vendor);
        this.name = name;
        this.vendor = vendor;
    }
}
