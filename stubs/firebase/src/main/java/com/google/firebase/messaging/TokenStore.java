// Stands in for Firebase Messaging's token store
// (com.google.firebase:firebase-messaging, not served): the registration token is made once per
// app install (random) and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Produces the app's registration token.
 */
public final class TokenStore {
    private static final String TOKEN_KEY = "token";

    private final Context context;

    public TokenStore(Context context) {
        this.context = context;
    }

    /**
     * @return the stored token, made and stored on the first call
     * @throws IOException when a new token can't be stored
     */
    public String getOrCreateToken() throws IOException {
        synchronized (FirebaseMessaging.TOKEN_LOCK) {
            SharedPreferences preferences = context.getSharedPreferences(FirebaseMessaging.PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                // Made locally at random; Firebase gets real tokens from its servers.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                if (!preferences.edit().putString(TOKEN_KEY, token).commit()) {
                    throw new IOException("Registration token could not be stored");
                }
            }
            return token;
        }
    }
}
