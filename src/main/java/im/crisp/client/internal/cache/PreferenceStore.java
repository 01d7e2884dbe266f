/*
 * Keeps per-channel version numbers in one private SharedPreferences file, reached through a
 * single lazily created instance. Callers get the store with getInstance, then read or write a
 * channel's version by name; both calls build the same key, so a value written for a channel is
 * the one later read for it.
 */
package im.crisp.client.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PreferenceStore {
    private static final String preferencesName = "im.crisp.client.internal.cache.Preferences";
    /**
     * Each channel's key is this prefix plus the channel name, so channel "chat" is stored under
     * the prefix followed by "chat".
     */
    private static final String channelVersionKeyPrefix = preferencesName + ".NOTIFICATION_CHANNEL_VERSION_PREFERENCE_";

    private final @NonNull SharedPreferences preferences;
    private static @Nullable PreferenceStore instance;

    private PreferenceStore(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * The first call's context opens the preferences; later calls return that same instance
     * whatever context they pass.
     */
    public static @NonNull PreferenceStore getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    private @NonNull String channelVersionKey(@NonNull String channel) {
        return channelVersionKeyPrefix + channel;
    }

    public int getChannelVersion(@NonNull String channel) {
        // Returns 0 for a channel that has never been stored.
        return preferences.getInt(channelVersionKey(channel), 0);
    }

    public void setChannelVersion(@NonNull String channel, int version) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putInt(channelVersionKey(channel), version).apply();
    }
}
