// Stands in for Kotlin's result helpers (served: kotlin-stdlib), one class in the bundling app.
package com.bumptech.glide;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/**
 * Kotlin's result helpers, handed on to ResultKt.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * The block's value, or Kotlin's failure value for what it threw, as runCatching gives them.
     */
    public static Object a(Function0<?> block) {
        try {
            return block.invoke();
        } catch (Throwable e) {
            return i(e);
        }
    }

    /**
     * Kotlin's failure value for exception.
     */
    public static Object i(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
