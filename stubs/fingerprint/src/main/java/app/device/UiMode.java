// Stands in for the fingerprint SDK's UI modes (not served here).
package app.device;

/**
 * The device's UI mode type, in the order of Configuration's UI_MODE_TYPE values.
 */
public enum UiMode {
    UNDEFINED, NORMAL, DESK, CAR, TELEVISION, APPLIANCE, WATCH, VR_HEADSET
}
