// Stands in for the fingerprint SDK's request timings (not served here).
package app.device;

import kotlin.jvm.functions.Function0;

/**
 * Notes an attempt's start or end (mode 0 or 1, as its timing callback does) under its index.
 */
public final class AttemptCallback implements Function0<Object> {

    private final TimingCallback timing;

    private final int index;

    public AttemptCallback(TimingCallback timing, int index, int mode) {
        this.timing = timing;
        this.index = index;
    }

    @Override
    public Object invoke() {
        return timing.invoke(index);
    }
}
