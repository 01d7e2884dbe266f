// Stands in for the fingerprint SDK's settings state (not served here): a settings fetch, as the
// request reads it.
package state;

import sync.SettingsFetchTask;

/**
 * The settings fetch, with the settings cache, the cache file's name (a ResolverHolder), the
 * default settings and their parser under the names a request reads them by.
 */
public final class StateHolder extends SettingsFetchTask {

    public final Object resolver;

    public final Object defaults;

    public final Object dispatcher;

    public StateHolder(Object client, Object dispatcher, Object defaults, Object cache, Object resolver) {
        super(client, dispatcher, defaults, cache, resolver);
        this.resolver = resolver;
        this.defaults = defaults;
        this.dispatcher = dispatcher;
    }
}
