// Stands in for Firebase Messaging's EnhancedIntentService under the name R8 gave it
// (com.google.firebase:firebase-messaging, not served): a service that hands each intent it is
// started with to its handler (dispatch/TaskRunner case 15).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;

/**
 * A service whose intents are handled by {@link #a(Intent)}.
 */
public abstract class l extends Service {
    /** Handles one intent the service was started with. */
    public abstract void a(Intent intent);
}
