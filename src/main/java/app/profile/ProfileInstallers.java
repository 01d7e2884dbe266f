package app.profile;

import com.google.firebase.messaging.g_2;

import pools.LockedPool;

public abstract class ProfileInstallers {

    public static final ProfileInstallCallback defaultCallback = new ProfileInstallCallback(0);

    /**
     * Every pool made here shares defaultCallback (mode 0); maxSize goes to the LockedPool.
     */
    public static g_2 create(int maxSize, ListSupplier listSupplier) {
        LockedPool pool = new LockedPool(maxSize);
        ProfileInstallCallback callback = defaultCallback;
        return new g_2(pool, listSupplier, callback);
    }
}
