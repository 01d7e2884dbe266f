// Stands in for concurrent-futures' CallbackToFutureAdapter.Completer as R8 left it
// (androidx.concurrent:concurrent-futures 1.1.0): completes its future with a failure.
package futures;

import executors.PendingFuture;

/**
 * The completer of one pending future.
 */
public final class CallbackFuture {
    /** The future it completes. */
    public final PendingFuture future;

    public CallbackFuture(PendingFuture future) {
        this.future = future;
    }

    /**
     * Fails the future, unless it already has a value.
     */
    public void fail(Throwable failure) {
        if (future.value.compareAndSet(null, failure)) {
            future.result.setException(failure);
        }
    }
}
