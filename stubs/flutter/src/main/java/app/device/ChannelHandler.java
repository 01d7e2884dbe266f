// Stands in for a Flutter method call (not served here).
package app.device;

/**
 * A method call: the method's name and its arguments.
 */
public final class ChannelHandler {

    public final Object name;

    public final Object args;

    public ChannelHandler(Object name, Object args) {
        this.name = name;
        this.args = args;
    }
}
