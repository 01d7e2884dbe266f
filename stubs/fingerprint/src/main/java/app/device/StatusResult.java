// Stands in for the fingerprint SDK's request input (not served here).
package app.device;

/**
 * What a request is made for; its class names the request in the error log.
 */
public final class StatusResult {
}
