// Stands in for the fingerprint SDK's UI mode holder (not served here).
package app.device;

/**
 * A UI mode.
 */
public final class ModeHolder {

    /**
     * The holder of an unknown mode.
     */
    public static final ModeHolder DEFAULT = new ModeHolder(UiMode.UNDEFINED);

    public final UiMode mode;

    public ModeHolder(UiMode mode) {
        this.mode = mode;
    }
}
