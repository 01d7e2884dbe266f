// Stands in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry
// here serves. Only the members the SDK calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import dispatch.TaskRunner;

/**
 * Messaging of the app's {@link FirebaseApp}. The registration token is made once per app install
 * (random) and kept in the app's preferences ({@link TokenStore}).
 */
public final class FirebaseMessaging {
    /** The app preferences that messaging keeps its state in. */
    static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String AUTO_INIT_KEY = "auto_init";

    /** Guards the stored token. */
    public static final Object TOKEN_LOCK = new Object();
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /** The executor that tokens are fetched on. */
    public final Executor tokenExecutor = EXECUTOR;
    private final Context context;
    private final TokenStore store;

    private FirebaseMessaging(@NonNull Context context) {
        this.context = context;
        store = new TokenStore(context);
    }

    /**
     * @return messaging of the default app
     * @throws IllegalStateException when Firebase has not been initialized
     */
    @NonNull
    public static FirebaseMessaging getInstance() {
        // A new instance on each call; Firebase returns one shared instance.
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * Stores whether the token is made automatically.
     */
    public void setAutoInitEnabled(boolean enable) {
        // Only stored here; Firebase also starts fetching a token when this is enabled.
        preferences().edit().putBoolean(AUTO_INIT_KEY, enable).apply();
    }

    /**
     * @return a task finished with the app's registration token, fetched on {@link #tokenExecutor}
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public Task<String> getToken() {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        tokenExecutor.execute(new TaskRunner(this, 16, source));
        return (Task<String>) (Task<?>) source.getTask();
    }

    /**
     * Fetches the registration token, blocking.
     *
     * @return the token, made on the first request
     * @throws IOException when it can't be stored
     */
    public String blockingGetToken() throws IOException {
        return store.getOrCreateToken();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
