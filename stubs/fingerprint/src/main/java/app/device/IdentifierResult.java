// Stands in for the fingerprint SDK's identifier lookup (not served here).
package app.device;

/**
 * An identifier's value, or null.
 */
public final class IdentifierResult {

    public final String value;

    public IdentifierResult(String value) {
        this.value = value;
    }
}
