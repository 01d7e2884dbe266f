// Stands in for the fingerprint SDK's result type (not served here).
package app.device;

/**
 * A step that gave a value.
 */
public final class Success implements Result {

    public final Object value;

    public Success(Object value) {
        this.value = value;
    }
}
