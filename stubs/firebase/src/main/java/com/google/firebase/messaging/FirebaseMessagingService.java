// Stands in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry
// here serves. Only the members the SDK calls, plus the intent dispatch that makes a declared
// service receive anything (through dispatch/TaskRunner case 15).
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

import dispatch.TaskRunner;

/**
 * Base of the app's messaging service: started with a {@link #ACTION_MESSAGING_EVENT} intent (the
 * message as extras) or a {@link #ACTION_NEW_TOKEN} intent (extra {@code token}).
 */
public class FirebaseMessagingService extends EnhancedIntentService {
    /** Action of an intent that carries a received message. */
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    /** Action of an intent that carries a new registration token. */
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /**
     * Called for each message received.
     */
    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    /**
     * Called when the app's registration token is made or replaced.
     */
    public void onNewToken(@NonNull String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new TaskRunner(this, 15, intent).run();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Hands a new token or a received message on to {@link #onNewToken} or
     * {@link #onMessageReceived}.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                onNewToken(token);
            }
        } else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // Every event goes to onMessageReceived here; Firebase sends deleted-message and send
            // events to other callbacks.
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
