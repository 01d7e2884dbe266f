// Stands in for the fingerprint SDK's result helpers (not served here), one class in the bundling app.
package com.google.android.gms.internal.auth;

import app.device.Result;
import app.device.Success;

/**
 * Reads a Result's value.
 */
public final class o_2 {

    private o_2() {
    }

    /**
     * The value of a Success, else null.
     */
    public static Object a(Result result) {
        return b(result, null);
    }

    /**
     * The value of a Success, else fallback.
     */
    public static Object b(Result result, Object fallback) {
        return result instanceof Success ? ((Success) result).value : fallback;
    }
}
