// Stands in for Firebase (com.google.firebase:firebase-common), which no registry here serves.
// Only the members the SDK calls.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The app's Firebase setup: it exists once {@link #initializeApp(Context)} has run in this process.
 */
public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(@NonNull Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Sets up Firebase for the app; later calls keep the first setup.
     *
     * @param context any context of the app
     * @return the app's FirebaseApp
     */
    @NonNull
    public static synchronized FirebaseApp initializeApp(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the app's FirebaseApp
     * @throws IllegalStateException when {@link #initializeApp(Context)} has not run in this process
     */
    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    /**
     * @return the application context Firebase was set up with
     */
    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }
}
