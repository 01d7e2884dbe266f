// Stands in for the fingerprint SDK's flag entry (not served here).
package app.device;

/**
 * A named flag and whether it is on.
 */
public final class FlagEntry {

    public final String name;

    public final Boolean enabled;

    public FlagEntry(String name, Boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
