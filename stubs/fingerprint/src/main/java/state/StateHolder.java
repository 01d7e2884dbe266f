// Stands in for the fingerprint SDK's settings state (not served here).
package state;

/**
 * The settings cache, the cache file's name, the default settings and their parser.
 */
public final class StateHolder {

    public final Object cache;

    public final Object resolver;

    public final Object defaults;

    public final Object dispatcher;

    public StateHolder(Object cache, Object resolver, Object defaults, Object dispatcher) {
        this.cache = cache;
        this.resolver = resolver;
        this.defaults = defaults;
        this.dispatcher = dispatcher;
    }
}
