// Stands in for the Flutter method call handler (not served here).
package messaging;

import app.device.ChannelHandler;

import platformchannel.MethodResult;

/**
 * Handles the method calls that arrive on a method channel.
 */
public interface CallHandler {

    /**
     * Handles one call and answers it through result.
     */
    void onMethodCall(ChannelHandler call, MethodResult result);
}
