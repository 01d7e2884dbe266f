// Stands in for a task of the fingerprint SDK (not served here).
package tasks;

import kotlin.jvm.functions.Function0;

/**
 * Mode 1: runs the task it wraps.
 */
public final class ProbeTask implements Function0<Object> {

    private final Function0<?> task;

    public ProbeTask(Function0<?> task, int mode) {
        this.task = task;
    }

    @Override
    public Object invoke() {
        return task.invoke();
    }
}
