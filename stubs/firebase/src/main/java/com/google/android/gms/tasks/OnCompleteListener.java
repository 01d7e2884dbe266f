// Stands in for Google Play services' task API (com.google.android.gms:play-services-tasks), which
// no registry here serves. Only the members the SDK calls.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/**
 * Called once a {@link Task} has finished, whether it succeeded or failed.
 */
public interface OnCompleteListener<TResult> {
    /**
     * Receives the finished task.
     */
    void onComplete(@NonNull Task<TResult> task);
}
