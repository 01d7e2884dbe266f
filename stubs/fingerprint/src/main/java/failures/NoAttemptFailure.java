// Stands in for the fingerprint SDK's request errors (not served here).
package failures;

/**
 * A request that no endpoint was tried for; bit 0 of defaults leaves message out.
 */
public final class NoAttemptFailure extends RequestError {

    public NoAttemptFailure(String message, int defaults) {
        super((defaults & 1) != 0 ? "No endpoint was tried" : message, null);
    }
}
