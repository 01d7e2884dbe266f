// Stands in for concurrent-futures' CallbackToFutureAdapter.SafeFuture as R8 inlined it
// (androidx.concurrent:concurrent-futures 1.1.0): its value slot, completed into the served
// ResolvableFuture that callers wait on.
package executors;

import androidx.concurrent.futures.ResolvableFuture;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A future's value slot (null while pending) and the future its callers see.
 */
public final class PendingFuture {
    /** The value once set: the result, FutureBase.NULL_VALUE or a failure. */
    public final AtomicReference<Object> value = new AtomicReference<>();
    /** The future callers wait on. */
    public final ResolvableFuture<Object> result = ResolvableFuture.create();
}
