// Stands in for the fingerprint SDK's parameter status (not served here).
package status;

/**
 * Why a parameter holds its value, or none.
 */
public interface Status {
}
