// Stands in for the fingerprint SDK's result type (not served here).
package app.device;

/**
 * A step that failed.
 */
public final class ErrorResult implements Result {

    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }
}
