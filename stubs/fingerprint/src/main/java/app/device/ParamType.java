// Stands in for the fingerprint SDK's parameter statuses (not served here).
package app.device;

import status.Status;

/**
 * A parameter's status: no value, a value, or why there is none.
 */
public enum ParamType implements Status {
    EMPTY, PRESENT, UNAVAILABLE, RESTRICTED, FAILED
}
