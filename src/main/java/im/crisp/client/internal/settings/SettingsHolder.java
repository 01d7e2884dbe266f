package im.crisp.client.internal.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Base for holders of one Settings2 subtype; T fixes which subtype the settings field holds.
 */
abstract class SettingsHolder<T extends SettingsHolder.Settings2> {

    @SerializedName("settings")
    protected T settings;

    public SettingsHolder() {}
    
    public static abstract class Settings2 {}
    
}
