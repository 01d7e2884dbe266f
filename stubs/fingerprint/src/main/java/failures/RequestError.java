// Stands in for the fingerprint SDK's request errors (not served here).
package failures;

/**
 * A request that failed: what went wrong, and the server's id of the request (null without one).
 */
public class RequestError extends RuntimeException {

    public final String message;

    public final String requestId;

    public RequestError(String message, String requestId) {
        super(message);
        this.message = message;
        this.requestId = requestId;
    }
}
