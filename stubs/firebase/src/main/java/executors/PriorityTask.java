// Stands in for Firebase's CustomThreadFactory (package-private in com.google.firebase:
// firebase-common 21.0.0): makes threads that run at a priority and under a strict-mode policy
// (each through dispatch/TaskRunner case 6).
package executors;

import android.os.StrictMode;

import java.util.concurrent.ThreadFactory;

import dispatch.TaskRunner;

/**
 * A thread factory whose threads set their priority and policy before they run.
 */
public final class PriorityTask implements ThreadFactory {
    /** The threads' priority (android.os.Process). */
    public final int priority;
    /** The threads' strict-mode policy, or null. */
    public final StrictMode.ThreadPolicy threadPolicy;

    public PriorityTask(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // These threads are unnamed; Firebase's carry a prefix and a count.
        return new Thread(new TaskRunner(this, 6, runnable));
    }
}
