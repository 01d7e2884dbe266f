// Stands in for the fingerprint SDK's result type (not served here).
package app.device;

/**
 * A step that failed: its value is the exception, or the problem that the step reports.
 */
public final class ErrorResult implements Result {

    public final Object value;

    public ErrorResult(Object value) {
        this.value = value;
    }
}
