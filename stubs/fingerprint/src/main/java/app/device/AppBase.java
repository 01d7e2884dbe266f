// Stands in for the fingerprint SDK's default mode (not served here).
package app.device;

import options.ModeOption;

/**
 * The mode of any other mode name: the SDK works as the app set it up.
 */
public final class AppBase implements ModeOption {
}
