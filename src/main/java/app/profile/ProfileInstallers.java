/*
 * Makes FactoryPools over a LockedPool sized by maxSize; each pool creates objects from the given
 * ListSupplier and shares one mode-0 ProfileInstallCallback as its resetter.
 */
package app.profile;

import pools.FactoryPool;
import pools.LockedPool;

public abstract class ProfileInstallers {

    public static final ProfileInstallCallback defaultCallback = new ProfileInstallCallback(0);

    public static FactoryPool create(int maxSize, ListSupplier listSupplier) {
        LockedPool pool = new LockedPool(maxSize);
        return new FactoryPool(pool, listSupplier, defaultCallback);
    }
}
