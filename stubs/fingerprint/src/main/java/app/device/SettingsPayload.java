// Stands in for the fingerprint SDK's parsed settings as the settings fetch reads them (not served
// here); ParsedSettings is one.
package app.device;

import options.ModeOption;

/**
 * Settings read from the server, with their mode.
 */
public abstract class SettingsPayload {

    /**
     * The mode the settings set.
     */
    public final ModeOption state;

    protected SettingsPayload(ModeOption state) {
        this.state = state;
    }
}
