// Stands in for Play services' TaskCompletionSource under the names R8 gave it: hands on to the
// served one (com.google.android.gms:play-services-tasks 18.1.0).
package tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes a task with a result, or (through {@link #task}) with a failure.
 */
public final class ResultSource {
    /** The task's failing side. */
    public final Failing task = new Failing();
    private final TaskCompletionSource<Object> source;

    public ResultSource(@NonNull TaskCompletionSource<Object> source) {
        this.source = source;
    }

    /** Completes the task with the result. */
    public void complete(Object result) {
        source.setResult(result);
    }

    /** Fails the task. */
    public final class Failing {
        /** Completes the task with the exception. */
        public void fail(@NonNull Exception exception) {
            source.setException(exception);
        }
    }
}
