// Stands in for the fingerprint SDK's access problems (not served here).
package app.device;

/**
 * Why an access check gave no answer.
 */
public enum AccessError implements AccessProblem {
    UNKNOWN, UNAVAILABLE, RESTRICTED, FAILED
}
