// Stands in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry
// here serves. Only the members the SDK calls.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * A message delivered to the app, held as the Bundle it arrived in.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    /**
     * @param bundle the message as delivered: data keys plus the {@code google.}/{@code gcm.} fields
     */
    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * @return the data payload: every string entry except the delivery fields
     */
    @NonNull
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /**
     * @return the time the message was sent, in ms since the epoch; 0 when missing or unreadable
     */
    public long getSentTime() {
        Object raw = bundle.get("google.sent_time");
        if (raw instanceof Long) {
            return (Long) raw;
        }
        if (raw instanceof String) {
            try {
                return Long.parseLong((String) raw);
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Invalid sent time: " + raw);
            }
        }
        return 0;
    }
}
