package pools;

import androidx.core.util.Pools;

import app.profile.ListSupplier;
import app.profile.ReleasableSource;

/**
 * Pool that never comes back empty: when the inner pool has nothing, the factory makes a new
 * object. Objects that are ReleasableSource have their guard cleared on acquire and set on
 * release, so use after release can be detected.
 */
public final class FactoryPool implements Pools.Pool<Object> {

    /**
     * Clears an object's state before it goes back into the pool.
     */
    public interface Resetter {

        void reset(Object object);
    }

    public final Pools.Pool<Object> pool;

    public final ListSupplier factory;

    public final Resetter resetter;

    public FactoryPool(Pools.Pool<Object> pool, ListSupplier factory, Resetter resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public Object acquire() {
        // An empty inner pool answers null, and a new object from the factory takes its place.
        Object result = pool.acquire();
        if (result == null) {
            result = factory.createList();
        }
        // Cleared on every acquire, pooled or new, so the guard always marks a live object.
        if (result instanceof ReleasableSource) {
            ((ReleasableSource) result).acquire().released = false;
        }
        return result;
    }

    /**
     * Returns false when the inner pool is full and the object is dropped; throws
     * IllegalStateException when the object is already in the pool.
     */
    @Override
    public boolean release(Object instance) {
        // Marked released before the reset, and also when the inner pool then drops the object or
        // throws.
        if (instance instanceof ReleasableSource) {
            ((ReleasableSource) instance).acquire().released = true;
        }
        // Runs before the inner release, so the object is reset even when the pool is full or
        // release throws.
        resetter.reset(instance);
        return pool.release(instance);
    }
}
