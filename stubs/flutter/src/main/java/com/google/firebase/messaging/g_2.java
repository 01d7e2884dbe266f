// Stands in for the Flutter engine's injector (the engine is not rebuilt here), one class in the
// bundling app.
package com.google.firebase.messaging;

/**
 * The engine's shared injector. It holds no deferred component manager.
 */
public final class g_2 {

    private static g_2 instance;

    /**
     * The shared injector, made on first use.
     */
    public static synchronized g_2 D() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }
}
