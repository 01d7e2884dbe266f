package im.crisp.client.internal.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Base for holders of one Settings subtype; T fixes which subtype the settings field holds.
 */
abstract class SettingsHolder<T extends SettingsHolder.Settings> {

    @SerializedName("settings")
    protected T settings;

    public SettingsHolder() {}
    
    public static abstract class Settings {}
    
}
