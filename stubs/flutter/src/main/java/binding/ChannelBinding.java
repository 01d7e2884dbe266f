// Stands in for a Flutter system channel's binding (not served here).
package binding;

import app.device.ChannelHandler;

import java.util.Map;

import messaging.CallHandler;

import platformchannel.MethodResult;

/**
 * A channel's delegate and its entries; as the keyboard channel's handler it answers each call with
 * the entries, the keys held down.
 */
public final class ChannelBinding implements CallHandler {

    public Object delegate;

    public Map<Object, Object> entries;

    @Override
    public void onMethodCall(ChannelHandler call, MethodResult result) {
        result.success(entries);
    }
}
