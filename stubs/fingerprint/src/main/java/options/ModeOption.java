// Stands in for the fingerprint SDK's mode option (not served here).
package options;

/**
 * The mode that fingerprint settings pick.
 */
public interface ModeOption {
}
