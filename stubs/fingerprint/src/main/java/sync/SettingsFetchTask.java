// Stands in for the fingerprint SDK's settings fetch (not served here).
package sync;

/**
 * What a settings fetch works with: the client (a remote.RemoteClient), the parser (an
 * app.channel.ChannelDispatcher), the base config, the cache (an app.device.FileCache) and the key
 * source (an app.device.CacheKeyProvider).
 */
public class SettingsFetchTask {

    public final Object client;

    public final Object parser;

    public final Object config;

    public final Object cache;

    public final Object keySource;

    public SettingsFetchTask(Object client, Object parser, Object config, Object cache, Object keySource) {
        this.client = client;
        this.parser = parser;
        this.config = config;
        this.cache = cache;
        this.keySource = keySource;
    }
}
