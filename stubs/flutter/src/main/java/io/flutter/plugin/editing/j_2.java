// Stands in for a piece of the Flutter engine (not served here), one class in the bundling app.
package io.flutter.plugin.editing;

import app.device.ChannelHandler;

import messaging.CallHandler;

import platformchannel.MethodResult;

/**
 * Picked by mode: 15 is the deferred components channel's call handler; b is what the mode works
 * on.
 */
public final class j_2 implements CallHandler {

    public final int mode;

    public Object b;

    public j_2(int mode, Object b) {
        this.mode = mode;
        this.b = b;
    }

    /**
     * Mode 15: the engine's injector holds no deferred component manager, so every call, to
     * install a component or ask about one, is answered with an error.
     */
    @Override
    public void onMethodCall(ChannelHandler call, MethodResult result) {
        result.error(null, "unavailable", "No deferred component manager for " + call.name);
    }
}
