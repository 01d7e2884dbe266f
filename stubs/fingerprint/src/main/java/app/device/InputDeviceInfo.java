// Stands in for the fingerprint SDK's input device entry (not served here).
package app.device;

/**
 * An input device: its name and its vendor id as text.
 */
public final class InputDeviceInfo {

    public final String name;

    public final String vendor;

    public InputDeviceInfo(String name, String vendor) {
        this.name = name;
        this.vendor = vendor;
    }
}
