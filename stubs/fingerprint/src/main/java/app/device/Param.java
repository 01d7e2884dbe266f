// Stands in for the fingerprint SDK's request parameters (not served here).
package app.device;

import status.Status;

/**
 * One parameter of a request: its key, its value (null when there is none) and its status.
 */
public class Param {

    public final String key;

    public final Object value;

    public final Status status;

    public Param(String key, Object value, Status status) {
        this.key = key;
        this.value = value;
        this.status = status;
    }
}
