// Stands in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry
// here serves. Only the members the SDK calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Messaging of the app's {@link FirebaseApp}. The registration token is made once per app install
 * (random) and kept in the app's preferences.
 */
public final class FirebaseMessaging {
    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String AUTO_INIT_KEY = "auto_init";
    private static final String TOKEN_KEY = "token";

    private final Context context;

    private FirebaseMessaging(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @return messaging of the default app
     * @throws IllegalStateException when Firebase has not been initialized
     */
    @NonNull
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * Stores whether the token is made automatically.
     */
    public void setAutoInitEnabled(boolean enable) {
        preferences().edit().putBoolean(AUTO_INIT_KEY, enable).apply();
    }

    /**
     * @return a task finished with the app's registration token, made on the first request
     */
    @NonNull
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (FirebaseMessaging.class) {
            SharedPreferences preferences = preferences();
            String token = preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                if (!preferences.edit().putString(TOKEN_KEY, token).commit()) {
                    source.setException(new IOException("Registration token could not be stored"));
                    return source.getTask();
                }
            }
            source.setResult(token);
        }
        return source.getTask();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
