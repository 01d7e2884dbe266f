/*
 * Creates threads through the JVM's default thread factory, wraps each runnable in a
 * RunnableWrapper with argument 4 and then renames the thread. Every thread from one factory
 * therefore carries the same name.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tasks.RunnableWrapper;

public final class NamedThreadFactory implements ThreadFactory {

    public final String threadName;

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new RunnableWrapper(runnable, 4));
        thread.setName(threadName);
        return thread;
    }

}
