// Stands in for the fingerprint SDK's flag set (not served here).
package app.device;

/**
 * A level and two flags, each null when unknown.
 */
public final class FlagSet {

    public final Integer level;

    public final Boolean primary;

    public final Boolean secondary;

    public FlagSet(Integer level, Boolean primary, Boolean secondary) {
        this.level = level;
        this.primary = primary;
        this.secondary = secondary;
    }
}
