// Stands in for the fingerprint SDK's display kinds (not served here).
package app.device;

/**
 * The kinds of display: the built-in one and any other.
 */
public final class ModeKinds {

    public static final ModeKind PRIMARY = new ModeKind("primary");

    public static final ModeKind SECONDARY = new ModeKind("secondary");

    private ModeKinds() {
    }
}
