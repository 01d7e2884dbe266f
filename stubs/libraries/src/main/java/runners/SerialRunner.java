// Stands in for a serial executor of an R8-merged library that this tree doesn't name: runs its
// tasks one at a time, in order, on another executor (each through dispatch/TaskRunner case 22).
package runners;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import dispatch.TaskRunner;

/**
 * Runs tasks one after another on an executor.
 */
public final class SerialRunner implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialRunner(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new TaskRunner(this, 22, task));
        if (active == null) {
            scheduleNext();
        }
    }

    /** Hands the next task, if any, to the executor. */
    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
