// Stands in for the Flutter engine's injector (the engine is not rebuilt here) and the fingerprint
// SDK's request (not served here), one class in the bundling app.
package com.google.firebase.messaging;

/**
 * The engine's shared injector, which holds no deferred component manager; or a fingerprint
 * request to the URL of its options.
 */
public final class g_2 {

    private static g_2 instance;

    /**
     * The request's URL; null for the injector.
     */
    public final String url;

    private g_2() {
        this.url = null;
    }

    /**
     * A request to the options' URL.
     */
    public g_2(t_2 options) {
        this.url = options.url;
    }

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
