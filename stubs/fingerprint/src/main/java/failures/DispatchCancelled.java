// Stands in for the fingerprint SDK's request errors (not served here).
package failures;

/**
 * A request whose deadline passed.
 */
public final class DispatchCancelled extends RequestError {

    public DispatchCancelled() {
        super("The request's deadline passed", null);
    }
}
