// Stands in for the fingerprint SDK's numbered request parameters (not served here).
package app.device;

import java.util.List;

import status.Status;

/**
 * A parameter named by a hidden key or by its number ("p" and the number).
 */
public final class CodedParam extends Param {

    public CodedParam(String key, String text, Status status) {
        super(key, text, status);
    }

    /**
     * The list of cleaned names, parameter 25.
     */
    public CodedParam(List names, Status status) {
        super("p25", names, status);
    }

    /**
     * A list parameter, without a status.
     */
    public CodedParam(int code, List items) {
        super("p" + code, items, null);
    }

    public CodedParam(Object value, Status status, int code) {
        super("p" + code, value, status);
    }
}
