// Stands in for the fingerprint SDK's scan context (not served here).
package app.device;

/**
 * What a device scan works with.
 */
public final class ScanContext {
}
