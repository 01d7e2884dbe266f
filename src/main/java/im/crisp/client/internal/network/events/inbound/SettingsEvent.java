/*
 * Carries the website settings payload, mapped by Gson from the annotated names. For Java
 * serialization it stores itself as one JSON string, written and read with
 * GsonProvider.getGsonWithNulls(). After a Gson read, SettingsEventAdapter completes the object:
 * it puts ContactChannel.DEFAULT into settings when that member is missing, null or empty, and
 * builds customization from the customization plugin. The boolean helpers turn the nullable
 * settings object into yes/no answers, while SessionJoinedEvent reads the settings field directly
 * through DiskStore.
 */
package im.crisp.client.internal.network.events.inbound;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.settings.CustomStrings;
import im.crisp.client.internal.settings.Extension;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.payload.ErrorEvent;
import im.crisp.client.internal.serialization.GsonProvider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

public final class SettingsEvent extends ErrorEvent implements Serializable {
    /**
     * Both keys hold the same text: SETTINGS_KEY names the JSON member read into settings, and
     * SETTINGS_ALIAS_KEY is used as this event's name.
     */
    public static final String SETTINGS_KEY = "settings";
    public static final String SETTINGS_ALIAS_KEY = "settings";
    public static final String PLUGINS_KEY = "plugins";

    static final long serialVersionUID = 1L;
    @SerializedName("channels")
    public SettingsHelper channels;
    @SerializedName("domain")
    public String domain;
    @SerializedName("mailer")
    public String mailer;
    @SerializedName("online")
    public boolean online;
    @SerializedName("operators")
    public List<Operator> operators;
    @SerializedName(SETTINGS_KEY)
    public ContactChannel settings;
    @SerializedName("trial")
    public boolean trial;
    @SerializedName("website")
    public String website;
    @SerializedName("websiteID")
    private String websiteId;
    @SerializedName("socketURL")
    private URL socketUrl;
    @SerializedName(PLUGINS_KEY)
    public JsonObject plugins;

    /**
     * Filled by SettingsEventAdapter through setCustomization after a Gson read, from the plugins
     * object.
     */
    private transient CustomStrings customization;

    public SettingsEvent() {
        // Java deserialization does not run this constructor, so readObject sets the event name
        // again.
        super.eventName = SETTINGS_ALIAS_KEY;
    }

    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream inputStream) throws IOException {
        SettingsEvent self = GsonProvider.getGsonWithNulls().fromJson(inputStream.readUTF(), SettingsEvent.class);

        // Copies each field from the parsed instance; a new field left out here is lost after Java
        // deserialization. customization comes across only if the parse itself set it.
        this.eventName = SETTINGS_ALIAS_KEY;
        this.error = self.error;
        this.channels = self.channels;
        this.domain = self.domain;
        this.mailer = self.mailer;
        this.online = self.online;
        this.operators = self.operators;
        this.settings = self.settings;
        this.trial = self.trial;
        this.website = self.website;
        this.websiteId = self.websiteId;
        this.socketUrl = self.socketUrl;
        this.plugins = self.plugins;
        this.customization = self.customization;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        // Written with the same Gson instance that readObject parses with, so both directions
        // agree on the JSON form.
        outputStream.writeUTF(GsonProvider.getGsonWithNulls().toJson(this));
    }

    public void setWebsiteId(String websiteId) {
        this.websiteId = websiteId;
    }

    /**
     * Null settings give false for this and the other settings-backed checks, except
     * isFileUploadAllowed and isOperatorPrivacyDisabled, which give true.
     */
    public boolean isLocaleBlocked() {
        return (this.settings != null && this.settings.hasAllLocalesBlocked());
    }

    public void truncateBlockedLocales() {
        if (this.settings != null) {
            this.settings.truncateBlockedLocales();
        }
    }

    public CustomStrings getCustomization() {
        return this.customization;
    }

    public String getDomain() {
        return this.domain;
    }

    public URL getSocketUrl() {
        return this.socketUrl;
    }

    public String getWebsite() {
        return this.website;
    }

    public String getWebsiteId() {
        return this.websiteId;
    }

    public boolean isVacationHidden() {
        return (this.settings != null && this.settings.isHideVacation());
    }

    public boolean isHelpdeskOnly() {
        // isHelpdeskLinked already ensures settings is non-null before isHelpdeskOnly is
        // called.
        return (this.isHelpdeskLinked() && this.settings.isHelpdeskOnly());
    }

    public boolean isWaitGameEnabled() {
        return (this.settings != null && this.settings.isWaitGame());
    }

    public boolean isFileUploadAllowed() {
        return (this.settings == null || this.settings.isVisitorCompose());
    }

    public boolean isHelpdeskLinked() {
        // channels is read only once settings is non-null and isHelpdeskLink is true.
        // isHelpdeskOnly builds on this result.
        return (this.settings != null && this.settings.isHelpdeskLink() && this.channels.hasHelpdesk());
    }

    public boolean isOperatorPrivacyDisabled() {
        return (this.settings == null || this.settings.isOperatorPrivacyDisabled());
    }

    public void setSocketUrl(URL url) {
        this.socketUrl = url;
    }

    public boolean hasPlugin(final Extension name) {
        // Only the presence of the plugin's key counts, whatever value it holds. A missing plugins
        // object gives false.
        return (
                this.plugins != null
                && this.plugins.has(name.getValue())
        );
    }

    public void setCustomization(CustomStrings customizations) {
        this.customization = customizations;
    }

}
