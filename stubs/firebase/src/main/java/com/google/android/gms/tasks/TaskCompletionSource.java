// Stands in for Google Play services' task API (com.google.android.gms:play-services-tasks), which
// no registry here serves. Only the members the SDK calls.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Makes a {@link Task} and finishes it with a result or an exception.
 */
public final class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    /**
     * @return the task this source finishes
     */
    @NonNull
    public Task<TResult> getTask() {
        return task;
    }

    /**
     * Finishes the task successfully with the given result.
     */
    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /**
     * Finishes the task with the given failure.
     */
    public void setException(@NonNull Exception exception) {
        task.complete(null, exception);
    }
}
