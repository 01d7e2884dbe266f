package pools;

import androidx.core.util.Pools;

/**
 * Thread-safe pool that keeps up to maxSize released objects.
 */
public final class LockedPool extends Pools.SynchronizedPool<Object> {

    /**
     * maxSize must be positive, or IllegalArgumentException is thrown.
     */
    public LockedPool(int maxSize) {
        // Acquire and release each hold a lock, so threads can share the pool.
        super(maxSize);
    }
}
