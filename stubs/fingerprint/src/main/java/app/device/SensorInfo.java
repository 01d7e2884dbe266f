// Stands in for the fingerprint SDK's sensor entry (not served here).
package app.device;

/**
 * A sensor: its name and its vendor.
 */
public final class SensorInfo {

    public final String name;

    public final String vendor;

    public SensorInfo(String name, String vendor) {
        this.name = name;
        this.vendor = vendor;
    }
}
