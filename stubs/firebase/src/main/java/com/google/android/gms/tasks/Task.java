// Stands in for Google Play services' task API (com.google.android.gms:play-services-tasks), which
// no registry here serves. Only the members the SDK calls.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an operation that finishes later; completed through a {@link TaskCompletionSource}.
 */
public final class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    /**
     * @return true when the task finished with a result rather than an exception
     */
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * @return the result, null until the task finished successfully
     */
    @Nullable
    public synchronized TResult getResult() {
        return result;
    }

    /**
     * @return the failure, null unless the task failed
     */
    @Nullable
    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Calls the listener once the task has finished, right away when it already has.
     */
    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> pending;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : pending) {
            listener.onComplete(this);
        }
    }
}
