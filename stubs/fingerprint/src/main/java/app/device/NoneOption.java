// Stands in for the fingerprint SDK's "none" mode (not served here).
package app.device;

import options.ModeOption;

/**
 * The mode that turns the SDK off.
 */
public final class NoneOption implements ModeOption {

    public static final NoneOption INSTANCE = new NoneOption();

    private NoneOption() {
    }
}
