// Stands in for the fingerprint SDK's request timings (not served here).
package app.device;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import time.ProbeClock;

/**
 * Notes the time for an attempt's index: mode 0 its start, mode 1 its end.
 */
public final class TimingCallback implements Function1<Object, Object> {

    private final SettingsParams timings;

    private final int mode;

    public TimingCallback(SettingsParams timings, int mode) {
        this.timings = timings;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object index) {
        (mode == 0 ? timings.attemptStarts : timings.attemptEnds).put((Integer) index, ProbeClock.now());
        return Unit.INSTANCE;
    }
}
