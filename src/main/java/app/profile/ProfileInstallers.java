package app.profile;

import pools.FactoryPool;
import pools.LockedPool;

public abstract class ProfileInstallers {

    public static final FactoryPool.Resetter defaultCallback = object -> { };

    /**
     * Every pool made here shares defaultCallback (a no-op); maxSize goes to the LockedPool.
     */
    public static FactoryPool create(int maxSize, ListSupplier listSupplier) {
        LockedPool pool = new LockedPool(maxSize);
        FactoryPool.Resetter callback = defaultCallback;
        return new FactoryPool(pool, listSupplier, callback);
    }
}
