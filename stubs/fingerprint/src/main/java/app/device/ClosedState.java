// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder: the name of a global system setting.
 */
public final class ClosedState extends HiddenKey {

    public static final ClosedState INSTANCE = new ClosedState();

    /**
     * The setting's opaque key.
     */
    public String settingKey() {
        return get();
    }
}
