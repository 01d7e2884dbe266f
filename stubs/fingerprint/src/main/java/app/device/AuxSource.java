// Stands in for a source of the fingerprint SDK (not served here) that the scan carries unread.
package app.device;

/**
 * A source the scan carries on.
 */
public final class AuxSource {
}
