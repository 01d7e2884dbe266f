// Stands in for a Flutter handler and a Retrofit callback (not served here), one class in the
// bundling app.
package support;

import app.channel.ChannelDispatcher;
import app.device.ChannelHandler;

import dispatch.DispatchException;

import messaging.CallHandler;

import platformchannel.MethodResult;

import rest.CallFuture;
import rest.HttpCall;
import rest.HttpResponse;
import rest.ResponseCallback;

/**
 * Picked by mode: 12 is the mouse cursor channel's handler, whose target is the channel; 4
 * completes a call's future, target, with the body or the failure.
 */
public final class IndexedCallback implements CallHandler, ResponseCallback {

    public final int mode;

    public final Object target;

    public IndexedCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Mode 12: the call's argument names the system cursor that the channel's plugin (its target)
     * shows.
     */
    @Override
    public void onMethodCall(ChannelHandler call, MethodResult result) {
        ((ChannelDispatcher) ((ChannelDispatcher) target).target).setCursor((String) call.args);
        // The engine's handler acts only on activateSystemCursor and answers other methods
        // notImplemented; here every call sets the cursor.
        result.success(null);
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        if (response.raw.isSuccessful()) {
            ((CallFuture) target).complete(response.body);
        } else {
            ((CallFuture) target).completeExceptionally(new DispatchException(response));
        }
    }

    @Override
    public void onFailure(HttpCall call, Throwable throwable) {
        ((CallFuture) target).completeExceptionally(throwable);
    }
}
