// Stands in for the fingerprint SDK's parsed settings (not served here).
package app.device;

import options.ModeOption;

/**
 * Settings read from the server: the session config and the mode.
 */
public final class ParsedSettings {

    public final SessionConfig config;

    public final ModeOption mode;

    public ParsedSettings(SessionConfig config, ModeOption mode) {
        this.config = config;
        this.mode = mode;
    }
}
