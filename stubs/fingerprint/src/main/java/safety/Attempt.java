// Stands in for the fingerprint SDK's reading helper (not served here).
package safety;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/**
 * Runs a reading as Kotlin's runCatching does.
 */
public final class Attempt {

    private Attempt() {
    }

    /**
     * The block's value, or Kotlin's failure value for what it threw.
     */
    public static Object run(Function0<?> block) {
        try {
            return block.invoke();
        } catch (Throwable e) {
            return ResultKt.createFailure(e);
        }
    }
}
