// Stands in for the fingerprint SDK's transport setup (not served here).
package transport;

import java.util.ArrayList;

/**
 * Where and how requests are sent: the endpoints in order, the request's tag, label and API key, whether extended results are asked for, extra options and the client.
 */
public final class Callbacks {

    public final ArrayList<String> endpoints;

    public final Object tag;

    public final Object label;

    public final Object key;

    public final boolean enabled;

    public final Object options;

    public final Object client;

    public Callbacks(ArrayList<String> endpoints, Object tag, Object label, Object key, boolean enabled, Object options, Object client) {
        this.endpoints = endpoints;
        this.tag = tag;
        this.label = label;
        this.key = key;
        this.enabled = enabled;
        this.options = options;
        this.client = client;
    }
}
