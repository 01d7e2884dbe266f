package tasks;

/**
 * Runnable that runs another. In the app this was an R8 merge of several wrappers told apart by
 * type; the only one called here (type 4, NamedThreadFactory's) just runs the task.
 */
public final class RunnableWrapper implements Runnable {

    public final Runnable runnable;

    public final int type;

    public RunnableWrapper(Runnable runnable, int type) {
        this.runnable = runnable;
        this.type = type;
    }

    @Override
    public void run() {
        // Runs the task on the calling thread. Its exceptions pass through unchanged.
        runnable.run();
    }
}
