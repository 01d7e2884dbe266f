// Stands in for the fingerprint SDK's request parameters (not served here).
package app.device;

import java.util.List;

import status.Status;

/**
 * A parameter named by a hidden key, or one of two numbered ones.
 */
public final class StringParam extends Param {

    public StringParam(String key, String text, Status status) {
        super(key, text, status);
    }

    /**
     * The list of flags, parameter 30.
     */
    public StringParam(List flags, Status status) {
        super("p30", flags, status);
    }

    /**
     * The status check's answer, parameter 31.
     */
    public StringParam(Boolean answer, Status status) {
        super("p31", answer, status);
    }
}
