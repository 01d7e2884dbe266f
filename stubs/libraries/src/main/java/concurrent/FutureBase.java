// Stands in for concurrent-futures' AbstractResolvableFuture internals as R8 inlined them
// (androidx.concurrent:concurrent-futures 1.1.0): the value's compare-and-set, and the completion
// that hands the value on to the served future.
package concurrent;

import executors.PendingFuture;

/**
 * Compare-and-set of a pending future's value, and its completion.
 */
public final class FutureBase {
    /** Stands for a null result, since a null value means pending. */
    public static final Object NULL_VALUE = new Object();
    /** The value's atomic operations. */
    public static final Atomic ATOMIC = new Atomic();

    private FutureBase() {
    }

    /**
     * Completes the future with the value set: its waiters and listeners are released.
     */
    public static void complete(PendingFuture future) {
        Object value = future.value.get();
        future.result.set(value == NULL_VALUE ? null : value);
    }

    /** The atomic operations on a future's value. */
    public static final class Atomic {
        /** @return whether the value was expect and is now update */
        public boolean casValue(PendingFuture future, Object expect, Object update) {
            return future.value.compareAndSet(expect, update);
        }
    }
}
