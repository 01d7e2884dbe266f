// Stands in for Kotlin's result helpers (served: kotlin-stdlib), one class in the bundling app.
package com.bumptech.glide;

import kotlin.ResultKt;

/**
 * Kotlin's result helpers, handed on to ResultKt.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * Kotlin's failure value for exception.
     */
    public static Object i(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
