package im.crisp.client.internal.settings;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Texts and colours of the customization plugin. Gson fills it from the plugin's entry in the
 * settings, whose "settings" object holds one key per text or colour. Every value is optional: a
 * null value means the bundled resource is used instead.
 */
public final class CustomStrings extends SettingsHolder<CustomStrings.Strings>
{
    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getAttachError()
    {
        // When settings is null, every getter returns null, the same as a text that is not
        // customized, so callers fall back to the bundled resource.
        return (settings != null) ? settings.attachError : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getAttachPreparing()
    {
        return (settings != null) ? settings.attachPreparing : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getAttachQuota()
    {
        return (settings != null) ? settings.attachQuota : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getAttachSize()
    {
        return (settings != null) ? settings.attachSize : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getAttachTooltip()
    {
        return (settings != null) ? settings.attachTooltip : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getAttachUploading()
    {
        return (settings != null) ? settings.attachUploading : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getChannels()
    {
        return (settings != null) ? settings.channels : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getContinueChannel()
    {
        return (settings != null) ? settings.continueChannel : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getContinueEmail()
    {
        return (settings != null) ? settings.continueEmail : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getContinuePhone()
    {
        return (settings != null) ? settings.continuePhone : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getEmailInvalid()
    {
        return (settings != null) ? settings.emailInvalid : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFeedbackAsk()
    {
        return (settings != null) ? settings.feedbackAsk : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFeedbackIgnore()
    {
        return (settings != null) ? settings.feedbackIgnore : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFeedbackMain()
    {
        return (settings != null) ? settings.feedbackMain : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFeedbackRate()
    {
        return (settings != null) ? settings.feedbackRate : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFeedbackSubmitted()
    {
        return (settings != null) ? settings.feedbackSubmitted : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFeedbackTooltip()
    {
        return (settings != null) ? settings.feedbackTooltip : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFormFieldDisabled()
    {
        return (settings != null) ? settings.formFieldDisabled : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getFormFieldMessage()
    {
        return (settings != null) ? settings.formFieldMessage : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGameAsk()
    {
        return (settings != null) ? settings.gameAsk : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGameMain()
    {
        return (settings != null) ? settings.gameMain : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGamePickNo()
    {
        return (settings != null) ? settings.gamePickNo : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGamePickYes()
    {
        return (settings != null) ? settings.gamePickYes : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGameStop()
    {
        return (settings != null) ? settings.gameStop : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGifNoResults()
    {
        return (settings != null) ? settings.gifNoResults : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getGifSearch()
    {
        return (settings != null) ? settings.gifSearch : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHealthLink()
    {
        return (settings != null) ? settings.healthLink : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHealthMain()
    {
        return (settings != null) ? settings.healthMain : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHealthUpdates()
    {
        return (settings != null) ? settings.healthUpdates : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHelpdeskCurated()
    {
        return (settings != null) ? settings.helpdeskCurated : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHelpdeskOpenTooltip()
    {
        return (settings != null) ? settings.helpdeskOpenTooltip : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHelpdeskResults()
    {
        return (settings != null) ? settings.helpdeskResults : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHelpdeskSearchEmpty()
    {
        return (settings != null) ? settings.helpdeskSearchEmpty : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHelpdeskSearchField()
    {
        return (settings != null) ? settings.helpdeskSearchField : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getHelpdeskSearchUnpopulated()
    {
        return (settings != null) ? settings.helpdeskSearchUnpopulated : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityAsk()
    {
        return (settings != null) ? settings.identityAsk : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityAskEmail()
    {
        return (settings != null) ? settings.identityAskEmail : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityAskPhone()
    {
        return (settings != null) ? settings.identityAskPhone : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityEmailField()
    {
        return (settings != null) ? settings.identityEmailField : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityMain()
    {
        return (settings != null) ? settings.identityMain : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityPhoneField()
    {
        return (settings != null) ? settings.identityPhoneField : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityPickEmail()
    {
        return (settings != null) ? settings.identityPickEmail : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getIdentityPickPhone()
    {
        return (settings != null) ? settings.identityPickPhone : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getMessageErrorRetry()
    {
        return (settings != null) ? settings.messageErrorRetry : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getMessageRead()
    {
        return (settings != null) ? settings.messageRead : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getModeChat()
    {
        return (settings != null) ? settings.modeChat : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getModeHelpdesk()
    {
        return (settings != null) ? settings.modeHelpdesk : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getNewMessages()
    {
        return (settings != null) ? settings.newMessages : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getOfflineFrozen()
    {
        return (settings != null) ? settings.offlineFrozen : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getOfflineMain()
    {
        return (settings != null) ? settings.offlineMain : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getOngoingFrom()
    {
        return (settings != null) ? settings.ongoingFrom : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getRatePlaceholder()
    {
        return (settings != null) ? settings.ratePlaceholder : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getRateSubmit()
    {
        return (settings != null) ? settings.rateSubmit : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getRateTitle()
    {
        return (settings != null) ? settings.rateTitle : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getSelectorGifs()
    {
        return (settings != null) ? settings.selectorGifs : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getSelectorSmileys()
    {
        return (settings != null) ? settings.selectorSmileys : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getSendHint()
    {
        return (settings != null) ? settings.sendHint : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getSmileyTooltip()
    {
        return (settings != null) ? settings.smileyTooltip : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getStatusAway()
    {
        return (settings != null) ? settings.statusAway : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getStatusLast()
    {
        return (settings != null) ? settings.statusLast : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getStatusMetrics()
    {
        return (settings != null) ? settings.statusMetrics : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getStatusOnline()
    {
        return (settings != null) ? settings.statusOnline : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getThemeText()
    {
        return (settings != null) ? settings.themeText : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getThemeWelcome()
    {
        return (settings != null) ? settings.themeWelcome : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWaitReplyAway()
    {
        return (settings != null) ? settings.waitReplyAway : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWaitReplyOnline()
    {
        return (settings != null) ? settings.waitReplyOnline : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWarnReplyEmailDefault()
    {
        return (settings != null) ? settings.warnReplyEmailDefault : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWarnReplyEmailForce()
    {
        return (settings != null) ? settings.warnReplyEmailForce : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWarnReplyPhoneDefault()
    {
        return (settings != null) ? settings.warnReplyPhoneDefault : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWarnReplyPhoneForce()
    {
        return (settings != null) ? settings.warnReplyPhoneForce : null;
    }

    /**
     * @return Custom text, or null when not customized.
     */
    @Nullable
    public String getWebsiteAvatarTooltip()
    {
        return (settings != null) ? settings.websiteAvatarTooltip : null;
    }

    /**
     * @return Custom colour as an ARGB value, or null when not customized.
     */
    @Nullable
    public Integer getRegularColor()
    {
        // Returns the boxed value. Unboxing a null into an int throws, so callers must check for
        // null before using it as a colour.
        return (settings != null) ? settings.regularColor : null;
    }

    /**
     * @return Custom colour as an ARGB value, or null when not customized.
     */
    @Nullable
    public Integer getReverseColor()
    {
        return (settings != null) ? settings.reverseColor : null;
    }

    /**
     * @return Custom colour as an ARGB value, or null when not customized.
     */
    @Nullable
    public Integer getShade100Color()
    {
        return (settings != null) ? settings.shade100Color : null;
    }

    /**
     * @return Custom colour as an ARGB value, or null when not customized.
     */
    @Nullable
    public Integer getShade700Color()
    {
        return (settings != null) ? settings.shade700Color : null;
    }

    /**
     * @return Custom colour as an ARGB value, or null when not customized.
     */
    @Nullable
    public Integer getShade900Color()
    {
        return (settings != null) ? settings.shade900Color : null;
    }

    /**
     * The "settings" object of the customization plugin.
     */
    static final class Strings extends SettingsHolder.Settings
    {
        /**
         * Gson fills these package-private fields by reflection, matching each SerializedName
         * exactly against a key of the plugin's settings object. A key that is absent, renamed or
         * set to JSON null leaves its field null, which reads as not customized. Keys not listed
         * here are ignored.
         */
        @SerializedName("attach_error")
        @Nullable
        String attachError;
        @SerializedName("attach_preparing")
        @Nullable
        String attachPreparing;
        @SerializedName("attach_quota")
        @Nullable
        String attachQuota;
        @SerializedName("attach_size")
        @Nullable
        String attachSize;
        @SerializedName("attach_tooltip")
        @Nullable
        String attachTooltip;
        @SerializedName("attach_uploading")
        @Nullable
        String attachUploading;
        @SerializedName("channels")
        @Nullable
        String channels;
        @SerializedName("continue_channel")
        @Nullable
        String continueChannel;
        @SerializedName("continue_email")
        @Nullable
        String continueEmail;
        @SerializedName("continue_phone")
        @Nullable
        String continuePhone;
        @SerializedName("email_invalid")
        @Nullable
        String emailInvalid;
        @SerializedName("feedback_ask")
        @Nullable
        String feedbackAsk;
        @SerializedName("feedback_ignore")
        @Nullable
        String feedbackIgnore;
        @SerializedName("feedback_main")
        @Nullable
        String feedbackMain;
        @SerializedName("feedback_rate")
        @Nullable
        String feedbackRate;
        @SerializedName("feedback_submitted")
        @Nullable
        String feedbackSubmitted;
        @SerializedName("feedback_tooltip")
        @Nullable
        String feedbackTooltip;
        @SerializedName("form_field_disabled")
        @Nullable
        String formFieldDisabled;
        @SerializedName("form_field_message")
        @Nullable
        String formFieldMessage;
        @SerializedName("game_ask")
        @Nullable
        String gameAsk;
        @SerializedName("game_main")
        @Nullable
        String gameMain;
        @SerializedName("game_pick_no")
        @Nullable
        String gamePickNo;
        @SerializedName("game_pick_yes")
        @Nullable
        String gamePickYes;
        @SerializedName("game_stop")
        @Nullable
        String gameStop;
        @SerializedName("gif_no_results")
        @Nullable
        String gifNoResults;
        @SerializedName("gif_search")
        @Nullable
        String gifSearch;
        @SerializedName("health_link")
        @Nullable
        String healthLink;
        @SerializedName("health_main")
        @Nullable
        String healthMain;
        @SerializedName("health_updates")
        @Nullable
        String healthUpdates;
        @SerializedName("helpdesk_curated")
        @Nullable
        String helpdeskCurated;
        @SerializedName("helpdesk_open_tooltip")
        @Nullable
        String helpdeskOpenTooltip;
        @SerializedName("helpdesk_results")
        @Nullable
        String helpdeskResults;
        @SerializedName("helpdesk_search_empty")
        @Nullable
        String helpdeskSearchEmpty;
        @SerializedName("helpdesk_search_field")
        @Nullable
        String helpdeskSearchField;
        @SerializedName("helpdesk_search_unpopulated")
        @Nullable
        String helpdeskSearchUnpopulated;
        @SerializedName("identity_ask")
        @Nullable
        String identityAsk;
        @SerializedName("identity_ask_email")
        @Nullable
        String identityAskEmail;
        @SerializedName("identity_ask_phone")
        @Nullable
        String identityAskPhone;
        @SerializedName("identity_email_field")
        @Nullable
        String identityEmailField;
        @SerializedName("identity_main")
        @Nullable
        String identityMain;
        @SerializedName("identity_phone_field")
        @Nullable
        String identityPhoneField;
        @SerializedName("identity_pick_email")
        @Nullable
        String identityPickEmail;
        @SerializedName("identity_pick_phone")
        @Nullable
        String identityPickPhone;
        @SerializedName("message_error_retry")
        @Nullable
        String messageErrorRetry;
        @SerializedName("message_read")
        @Nullable
        String messageRead;
        @SerializedName("mode_chat")
        @Nullable
        String modeChat;
        @SerializedName("mode_helpdesk")
        @Nullable
        String modeHelpdesk;
        @SerializedName("new_messages")
        @Nullable
        String newMessages;
        @SerializedName("offline_frozen")
        @Nullable
        String offlineFrozen;
        @SerializedName("offline_main")
        @Nullable
        String offlineMain;
        @SerializedName("ongoing_from")
        @Nullable
        String ongoingFrom;
        @SerializedName("rate_placeholder")
        @Nullable
        String ratePlaceholder;
        @SerializedName("rate_submit")
        @Nullable
        String rateSubmit;
        @SerializedName("rate_title")
        @Nullable
        String rateTitle;
        @SerializedName("selector_gifs")
        @Nullable
        String selectorGifs;
        @SerializedName("selector_smileys")
        @Nullable
        String selectorSmileys;
        @SerializedName("send_hint")
        @Nullable
        String sendHint;
        @SerializedName("smiley_tooltip")
        @Nullable
        String smileyTooltip;
        @SerializedName("status_away")
        @Nullable
        String statusAway;
        @SerializedName("status_last")
        @Nullable
        String statusLast;
        @SerializedName("status_metrics")
        @Nullable
        String statusMetrics;
        @SerializedName("status_online")
        @Nullable
        String statusOnline;
        @SerializedName("theme_text")
        @Nullable
        String themeText;
        @SerializedName("theme_welcome")
        @Nullable
        String themeWelcome;
        @SerializedName("wait_reply_away")
        @Nullable
        String waitReplyAway;
        @SerializedName("wait_reply_online")
        @Nullable
        String waitReplyOnline;
        @SerializedName("warn_reply_email_default")
        @Nullable
        String warnReplyEmailDefault;
        @SerializedName("warn_reply_email_force")
        @Nullable
        String warnReplyEmailForce;
        @SerializedName("warn_reply_phone_default")
        @Nullable
        String warnReplyPhoneDefault;
        @SerializedName("warn_reply_phone_force")
        @Nullable
        String warnReplyPhoneForce;
        @SerializedName("website_avatar_tooltip")
        @Nullable
        String websiteAvatarTooltip;
        /**
         * Colours are Integer rather than int, so a missing key stays null instead of 0, which as
         * an ARGB value is fully transparent black. Each value must fit in a signed 32-bit int: an
         * opaque colour such as 0xFF000000 must be sent as -16777216, because 4278190080 does not
         * fit in an Integer and fails to parse.
         */
        @SerializedName("regular_color")
        @Nullable
        Integer regularColor;
        @SerializedName("reverse_color")
        @Nullable
        Integer reverseColor;
        @SerializedName("shade100_color")
        @Nullable
        Integer shade100Color;
        @SerializedName("shade700_color")
        @Nullable
        Integer shade700Color;
        @SerializedName("shade900_color")
        @Nullable
        Integer shade900Color;
    }
}
