/*
 * Holds a chat channel's settings as public fields, which Gson reads and writes under the
 * snake_case keys in their annotations, plus a shared DEFAULT instance filled from fixed values
 * when the class loads. A few methods derive answers from the raw flags: whether every device
 * locale is in the blocked list, which identity kinds (email, phone) a visitor may give, and
 * whether identification is forced. truncateBlockedLocales rewrites blockedLocales in place, so
 * calling it changes what hasAllLocalesBlocked later compares against. ChatStorageEntry pairs each
 * identity kind with its wire value and a display label taken from app resources when a context
 * exists.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.SdkUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ContactChannel {
    public static final String DEFAULT_VALUE = "default";
    /**
     * One shared instance; its fields are public and not final, so a change made through it is
     * seen by every holder of DEFAULT.
     */
    public static final ContactChannel DEFAULT = createDefault();

    /**
     * Sets each field explicitly, so DEFAULT does not rely on Java's false or null defaults; the
     * lists are immutable empty lists.
     */
    private static ContactChannel createDefault() {
        final ContactChannel contactChannel = new ContactChannel();
        contactChannel.activityMetrics = true;
        contactChannel.allowedPages = Collections.emptyList();
        contactChannel.availabilityTooltip = false;
        contactChannel.blockedCountries = Collections.emptyList();
        contactChannel.blockedIps = Collections.emptyList();
        contactChannel.blockedLocales = Collections.emptyList();
        contactChannel.blockedPages = Collections.emptyList();
        contactChannel.checkDomain = false;
        contactChannel.colorTheme = ChatText.ThemeColor.DEFAULT;
        contactChannel.emailVisitors = true;
        contactChannel.enrich = true;
        contactChannel.fileTransfer = true;
        contactChannel.forceIdentify = false;
        contactChannel.helpdeskLink = true;
        contactChannel.helpdeskOnly = false;
        contactChannel.hideOnAway = false;
        contactChannel.hideOnMobile = false;
        contactChannel.hideVacation = false;
        contactChannel.ignorePrivacy = false;
        contactChannel.junkFilter = true;
        contactChannel.lastOperatorFace = false;
        contactChannel.locale = "";
        contactChannel.logo = null;
        contactChannel.ongoingOperatorFace = false;
        contactChannel.operatorPrivacy = false;
        contactChannel.phoneVisitors = false;
        contactChannel.positionReverse = false;
        contactChannel.rating = true;
        contactChannel.statusHealthDead = true;
        contactChannel.textTheme = DEFAULT_VALUE;
        contactChannel.tile = "line-in-motion";
        contactChannel.transcript = true;
        contactChannel.visitorCompose = true;
        contactChannel.waitGame = true;
        contactChannel.welcomeMessage = DEFAULT_VALUE;
        return contactChannel;
    }

    /**
     * Answers true only when each device locale tag, lowercased, appears exactly in
     * blockedLocales. For example, tags "en-US" and "fr" against the list "en-us", "fr" give true,
     * while against "en", "fr" they give false, because "en-us" is matched as a whole string. If
     * SdkUtils returns no tags at all, the loop never runs and the result is true.
     */
    public boolean hasAllLocalesBlocked() {
        boolean all = true;
        final Iterator<String> iterator = SdkUtils.getLocaleTags(true).iterator();
        // Testing all first ends the scan at the first locale that is not blocked.
        while (all && iterator.hasNext()) {
            final String locale = iterator.next().toLowerCase(Locale.ROOT);
            // A null blockedLocales throws NullPointerException here, but only when at least one
            // tag is present.
            if (!blockedLocales.contains(locale)) {
                all = false;
            }
        }
        return all;
    }

    // Keeps only the language part of each blocked locale tag.
    public void truncateBlockedLocales() {
        // The new list replaces the old one, so this also works when the old list is immutable, as
        // it is on DEFAULT. For example, "en-US", "en-GB", "fr" becomes "en", "en", "fr":
        // duplicates are kept, and a tag with no hyphen stays whole. A second call changes
        // nothing, since no entry is left with a hyphen.
        final List<String> res = new ArrayList<>(blockedLocales.size());
        for (final String blockedLocale : blockedLocales) {
            res.add(blockedLocale.split("-")[0]);
        }
        blockedLocales = res;
    }

    public boolean isHideVacation() {
        return hideVacation;
    }

    /**
     * Needs forceIdentify together with at least one of emailVisitors or phoneVisitors;
     * forceIdentify alone gives false.
     */
    public boolean requiresIdentify() {
        return hasEmailOrPhone() && forceIdentify;
    }

    public boolean isHelpdeskOnly() {
        return helpdeskOnly;
    }

    public boolean hasEmailOrPhone() {
        return emailVisitors || phoneVisitors;
    }

    public boolean isWaitGame() {
        return waitGame;
    }

    public boolean isVisitorCompose() {
        return visitorCompose;
    }

    public boolean isHelpdeskLink() {
        return helpdeskLink;
    }

    /**
     * Inverted flag: true when operatorPrivacy is false, which is the case for DEFAULT.
     */
    public boolean isOperatorPrivacyDisabled() {
        return !operatorPrivacy;
    }

    /**
     * Builds a new set on each call, so callers may change it. It is empty exactly when
     * hasEmailOrPhone is false, and it iterates EMAIL before PHONE.
     */
    public EnumSet<ContactChannel.ChatStorageEntry> getIdentityTypes() {
        final EnumSet<ContactChannel.ChatStorageEntry> types = EnumSet.noneOf(ContactChannel.ChatStorageEntry.class);
        if (emailVisitors) {
            types.add(ContactChannel.ChatStorageEntry.EMAIL);
        }
        if (phoneVisitors) {
            types.add(ContactChannel.ChatStorageEntry.PHONE);
        }
        return types;
    }

    /**
     * A key missing from the JSON leaves its field at Java's default (false or null), not at the
     * value DEFAULT uses.
     */
    @SerializedName("activity_metrics")
    public boolean activityMetrics;
    @SerializedName("allowed_pages")
    public List<String> allowedPages;
    @SerializedName("availability_tooltip")
    public boolean availabilityTooltip;
    @SerializedName("blocked_countries")
    public List<String> blockedCountries;
    @SerializedName("blocked_ips")
    public List<String> blockedIps;
    @SerializedName("blocked_locales")
    public List<String> blockedLocales;
    @SerializedName("blocked_pages")
    public List<String> blockedPages;
    @SerializedName("check_domain")
    public boolean checkDomain;
    /**
     * Gson gives null for a JSON value that names no ThemeColor constant.
     */
    @SerializedName("color_theme")
    public ChatText.ThemeColor colorTheme;
    @SerializedName("email_visitors")
    public boolean emailVisitors;
    @SerializedName("enrich")
    public boolean enrich;
    @SerializedName("file_transfer")
    public boolean fileTransfer;
    @SerializedName("force_identify")
    public boolean forceIdentify;
    @SerializedName("helpdesk_link")
    public boolean helpdeskLink;
    @SerializedName("helpdesk_only")
    public boolean helpdeskOnly;
    @SerializedName("hide_on_away")
    public boolean hideOnAway;
    @SerializedName("hide_on_mobile")
    public boolean hideOnMobile;
    @SerializedName("hide_vacation")
    public boolean hideVacation;
    @SerializedName("ignore_privacy")
    public boolean ignorePrivacy;
    @SerializedName("junk_filter")
    public boolean junkFilter;
    @SerializedName("last_operator_face")
    public boolean lastOperatorFace;
    @SerializedName("locale")
    public String locale;
    @SerializedName("logo")
    public URL logo;
    @SerializedName("ongoing_operator_face")
    public boolean ongoingOperatorFace;
    @SerializedName("operator_privacy")
    public boolean operatorPrivacy;
    @SerializedName("phone_visitors")
    public boolean phoneVisitors;
    @SerializedName("position_reverse")
    public boolean positionReverse;

    /**
     * Identity kinds a visitor can choose; each value is the lowercase string that getValue
     * returns.
     */
    public enum ChatStorageEntry {
        EMAIL("email"),
        PHONE("phone");

        private final String value;

        ChatStorageEntry(final String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }

        // Falls back to the capitalized value when no context is available.
        public final String getLabel() {
            // With a context, the label comes from ChatText resources. Otherwise PHONE gives
            // "Phone" by capitalizing only the first letter of its value; both values are
            // non-empty, so substring cannot fail.
            final Context context = Crisp.getContext();
            if (context != null) {
                switch (this) {
                    case EMAIL:
                        return ChatText.ChatTextResolver.getIdentityPickEmailText(context);
                    case PHONE:
                        return ChatText.ChatTextResolver.getIdentityPickPhoneText(context);
                    default:
                }
            }
            return value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1);
        }
    }

    @SerializedName("rating")
    public boolean rating;
    @SerializedName("status_health_dead")
    public boolean statusHealthDead;
    @SerializedName("text_theme")
    public String textTheme;
    @SerializedName("tile")
    public String tile;
    @SerializedName("transcript")
    public boolean transcript;
    @SerializedName("visitor_compose")
    public boolean visitorCompose;
    @SerializedName("wait_game")
    public boolean waitGame;
    @SerializedName("welcome_message")
    public String welcomeMessage;

}
