// Stands in for a Flutter method call and the mouse cursor plugin's view holder (not served here),
// one class in the bundling app.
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

    public ChannelHandler(Object name, Object args) {
        this.name = name;
        this.args = args;
    }
}
