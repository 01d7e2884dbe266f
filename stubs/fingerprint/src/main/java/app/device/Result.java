// Stands in for the fingerprint SDK's result type (not served here).
package app.device;

/**
 * The outcome of a step: a Success or an ErrorResult.
 */
public interface Result {
}
