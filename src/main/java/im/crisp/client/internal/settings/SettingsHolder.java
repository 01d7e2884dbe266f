package im.crisp.client.internal.settings;

/**
 * Base for holders of one Settings2 subtype; T fixes which subtype the settings field holds.
 */
abstract class SettingsHolder<T extends SettingsHolder.Settings2> {

    @X4.b_2("settings")
    protected T settings;

    public SettingsHolder() {}
    
    public static abstract class Settings2 {}
    
}
