// Stands in for Firebase Messaging's EnhancedIntentService
// (com.google.firebase:firebase-messaging, not served): a service that hands each intent it is
// started with to its handler (dispatch/TaskRunner case 15).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;

/**
 * A service whose intents are handled by {@link #handleIntent(Intent)}.
 */
public abstract class EnhancedIntentService extends Service {
    /** Handles one intent the service was started with. */
    public abstract void handleIntent(Intent intent);
}
