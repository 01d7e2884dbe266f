// Stands in for the fingerprint SDK's session config (not served here).
package app.device;

/**
 * The settings a fingerprint session works by.
 */
public final class SessionConfig {

    public final boolean ignored;
    public final long interval;
    public final int limit;
    public final int failures;
    public final boolean strict;
    public final long timeout;
    public final int batchSize;
    public final int priority;
    public final boolean logging;
    public final boolean caching;
    public final long delay;
    public final int level;
    public final boolean disconnected;
    public final boolean tracking;

    /**
     * The tracking setting, read as whether the device's location may be collected.
     */
    public final boolean locationAllowed;

    public SessionConfig(boolean ignored, long interval, int limit, int failures, boolean strict, long timeout,
            int batchSize, int priority, boolean logging, boolean caching, long delay, int level,
            boolean disconnected, boolean tracking) {
        this.ignored = ignored;
        this.interval = interval;
        this.limit = limit;
        this.failures = failures;
        this.strict = strict;
        this.timeout = timeout;
        this.batchSize = batchSize;
        this.priority = priority;
        this.logging = logging;
        this.caching = caching;
        this.delay = delay;
        this.level = level;
        this.disconnected = disconnected;
        this.tracking = tracking;
        this.locationAllowed = tracking;
    }
}
