// Stands in for the fingerprint SDK's named entry (not served here).
package app.device;

/**
 * A key and its value.
 */
public class NamedEntry {

    public final String key;

    public final String value;

    public NamedEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
