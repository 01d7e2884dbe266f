// Stands in for a provider of the fingerprint SDK (not served here) that the scan carries unread.
package providers;

/**
 * A provider the scan carries on.
 */
public final class ConfigProvider {
}
