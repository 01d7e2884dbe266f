// Stands in for the fingerprint SDK's check problems (not served here).
package app.device;

/**
 * Why a status check gave no answer.
 */
public interface CheckProblem {
}
