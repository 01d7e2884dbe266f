// Stands in for the fingerprint SDK's source entry (not served here).
package app.device;

/**
 * A source's name and its value.
 */
public class SourceEntry {

    public final String name;

    public final String value;

    public SourceEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
