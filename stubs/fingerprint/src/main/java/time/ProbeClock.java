// Stands in for the fingerprint SDK's clock (not served here).
package time;

/**
 * The wall clock.
 */
public final class ProbeClock {

    private ProbeClock() {
    }

    /**
     * Now, in ms since the epoch.
     */
    public static Long now() {
        return System.currentTimeMillis();
    }
}
