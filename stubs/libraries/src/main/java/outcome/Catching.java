// Stands in for Kotlin's runCatching (served: kotlin-stdlib), which is inline only.
package outcome;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/**
 * Kotlin's runCatching, for Java callers.
 */
public final class Catching {

    private Catching() {
    }

    /**
     * The block's value, or Kotlin's failure value for what it threw, as runCatching gives them.
     */
    public static Object runCatching(Function0<?> block) {
        try {
            return block.invoke();
        } catch (Throwable e) {
            return ResultKt.createFailure(e);
        }
    }
}
