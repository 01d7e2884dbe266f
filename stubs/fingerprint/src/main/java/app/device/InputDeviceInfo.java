// Stands in for the fingerprint SDK's input device entry (not served here).
package app.device;

/**
 * An input device: its name and its vendor id as text, read as a source entry (the vendor id its
 * value).
 */
public final class InputDeviceInfo extends SourceEntry {

    public final String vendor;

    public InputDeviceInfo(String name, String vendor) {
        super(name, vendor);
        this.vendor = vendor;
    }
}
