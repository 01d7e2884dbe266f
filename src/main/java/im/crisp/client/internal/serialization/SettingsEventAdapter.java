/*
 * Hooks into Gson's reading of SettingsEvent to fix up the parsed object from the raw JSON, and
 * adds nothing when writing. After a read it puts ContactChannel.DEFAULT into settings when that
 * member is unusable. It also parses the customization plugin into CustomStrings, logging and
 * ignoring a parse failure so the rest of the settings still load.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.settings.CustomStrings;
import im.crisp.client.internal.settings.Extension;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

public final class SettingsEventAdapter extends HookedTypeAdapterFactory<SettingsEvent> {
    public SettingsEventAdapter() {
        super(SettingsEvent.class);
    }

    @Override
    public void onBeforeWrite(SettingsEvent src, JsonElement destination) { }

    @Override
    public void onAfterRead(JsonElement source, SettingsEvent src) {
        // A source that is not a JSON object leaves the event exactly as Gson built it.
        JsonObject object = (source.isJsonObject() ? source.getAsJsonObject() : null);
        if (object != null) {
            JsonElement settings = object.get(SettingsEvent.SETTINGS_KEY);
            // A missing, JSON null or empty "settings" object falls back to ContactChannel.DEFAULT,
            // so settings still holds a value.
            if (settings == null || settings.isJsonNull()
                    || (settings.isJsonObject() && settings.getAsJsonObject().size() == 0)
            ) {
                src.settings = ContactChannel.DEFAULT;
            }

            JsonElement plugins = object.get(SettingsEvent.PLUGINS_KEY);
            // Only an object-valued plugins member is searched, and inside it only an
            // object-valued customization entry is parsed. Anything else is skipped without a log.
            if (plugins != null && plugins.isJsonObject()) {
                JsonElement plugin = ((JsonObject) plugins).get(Extension.CUSTOMIZATION.getValue());
                if (plugin != null && plugin instanceof JsonObject) {
                    try {
                        CustomStrings customStrings = GsonProvider.getGson().fromJson(plugin, CustomStrings.class);
                        src.setCustomization(customStrings);
                    } catch (JsonParseException e) {
                        Crisp.log(
                                Logger.Level.ERROR,
                                "Crisp",
                                "Settings - Failed to load customization plugin.(cause: " + e.getLocalizedMessage() + "). Ignoring..."
                        );
                    }
                }
            }
        }
    }
}
