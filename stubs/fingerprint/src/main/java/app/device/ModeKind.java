// Stands in for the fingerprint SDK's display kind (not served here).
package app.device;

/**
 * A kind of display, by name.
 */
public final class ModeKind {

    public final String name;

    public ModeKind(String name) {
        this.name = name;
    }
}
