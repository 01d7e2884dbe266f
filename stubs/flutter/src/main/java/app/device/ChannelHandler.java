// Stands in for a Flutter method call, the mouse cursor plugin's view holder and the fingerprint
// SDK's lazy scan context (not served here), one class in the bundling app.
package app.device;

import maps.CompactMap;

/**
 * A method call: the method's name and its arguments; for the mouse cursor plugin, name is its
 * view.
 */
public final class ChannelHandler {

    /**
     * The mouse cursor plugin's pointer types by cursor name, made on first use.
     */
    public static CompactMap sharedInstance;

    public final Object name;

    public final Object args;

    /**
     * The fingerprint SDK's scan context, a lazy.LazyValue; null for a method call.
     */
    public final Object lazyContext;

    public ChannelHandler(Object name, Object args) {
        this.name = name;
        this.args = args;
        this.lazyContext = null;
    }

    /**
     * The fingerprint SDK's holder of a lazily made scan context.
     */
    public ChannelHandler(Object lazyContext) {
        this.name = null;
        this.args = null;
        this.lazyContext = lazyContext;
    }
}
