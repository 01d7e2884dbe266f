// Stands in for the fingerprint SDK's memory readings (not served here).
package app.device;

import android.app.ActivityManager;
import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Reads the device's memory (bytes): mode 1 the total, mode 0 what is free.
 */
public final class StatLambda implements Function0<Object> {

    private final SystemStats stats;

    private final int mode;

    public StatLambda(SystemStats stats, int mode) {
        this.stats = stats;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) stats.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return mode == 1 ? memory.totalMem : memory.availMem;
    }
}
