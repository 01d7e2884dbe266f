// Stands in for the fingerprint SDK's parsed settings (not served here); the settings fetch reads
// them as a SettingsPayload.
package app.device;

import options.ModeOption;

/**
 * Settings read from the server: the session config and the mode.
 */
public final class ParsedSettings extends SettingsPayload {

    public final SessionConfig config;

    public final ModeOption mode;

    public ParsedSettings(SessionConfig config, ModeOption mode) {
        super(mode);
        this.config = config;
        this.mode = mode;
    }
}
