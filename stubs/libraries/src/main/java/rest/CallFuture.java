// Stands in for Retrofit's future of a call (internal to retrofit).
package rest;

import java.util.concurrent.CompletableFuture;

/**
 * A call's body to come; cancelling it cancels the call.
 */
public final class CallFuture extends CompletableFuture<Object> {

    private final RemoteCall call;

    public CallFuture(RemoteCall call) {
        this.call = call;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            call.call.cancel();
        }
        return super.cancel(mayInterruptIfRunning);
    }
}
