/*
 * Turns the contact-channel settings read from JSON into ChannelItem objects that the chat header
 * can show and launch. Each item carries a ContactType and the raw value from settings, and from
 * these it builds a URI, a label, an icon resource id and an Intent or URL launch. The email
 * channel ignores its value and instead builds an address from the session hash and mailer held by
 * DiskStore. That address exists only after a session and settings have been stored there.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.util.ContextHelper;

import java.util.ArrayList;
import java.util.Locale;

public final class SettingsHelper {

    /**
     * The value string is both the capitalized label text and the suffix of the drawable name used
     * for the icon.
     */
    public enum ContactType {
        HELPDESK("helpdesk"),

        EMAIL("email"),

        PHONE("phone"),

        TWITTER("twitter"),

        MESSENGER("messenger"),

        TELEGRAM("telegram"),

        STATUS("status"),

        INSTAGRAM("instagram"),

        WHATSAPP("whatsapp");

        private final String value;

        ContactType(String value) {
            this.value = value;
        }
    }

    public static final class ChannelItem {

        private static final String MAILTO = "mailto:";

        private final ContactType type;

        /**
         * When false, launching the helpdesk notifies ChatController instead of opening the
         * helpdesk URL.
         */
        private final boolean openHelpdesk;

        private final String value;

        public ContactType getType() {
            return type;
        }

        /**
         * Returns null for any non-email type with no value; otherwise the value is placed after a
         * scheme or site prefix chosen by type, while email ignores the value.
         */
        public String getUri() {
            if (type != ContactType.EMAIL && value == null) {
                return null;
            }

            switch (type) {
                case HELPDESK:
                case STATUS:
                    return "https://" + value;
                case EMAIL:
                    // The address is s.<session hash>.i@<mailer>; it stays null until DiskStore
                    // holds both the joined session and the settings.
                    DiskStore crisp = DiskStore.getExistingInstance();
                    SessionJoinedEvent session = crisp.getSession();
                    SettingsEvent settings = crisp.getSettings();
                    return session != null && settings != null
                            ? MAILTO + "s." + session.getSessionHash() + ".i@" + settings.mailer
                            : null;
                case PHONE:
                    return "tel:" + value;
                case TWITTER:
                    return "https://twitter.com/" + value;
                case MESSENGER:
                    return "https://m.me/" + value;
                case TELEGRAM:
                    return "https://telegram.me/" + value;
                case INSTAGRAM:
                    return "https://www.instagram.com/" + value;
                case WHATSAPP:
                    return "https://wa.me/" + value;
                default:
                    return null;
            }
        }

        public String getLabel(Context context) {
            switch (type) {
                case EMAIL:
                    return ChatText.ChatTextResolver.getContinueEmailLabel(context);
                case PHONE:
                    return ChatText.ChatTextResolver.getContinuePhoneLabel(context);
                default:
                    return toString();
            }
        }

        @Override
        public String toString() {
            // Capitalizes only the first letter of the type value, so WHATSAPP shows as Whatsapp
            // and TWITTER as Twitter.
            return type.value.substring(0, 1)
                    .toUpperCase(Locale.ROOT)
                    +
                    type.value.substring(1);
        }

        /**
         * Status and helpdesk get 0, meaning no icon; the other types look up a drawable named
         * crisp_sdk_header_channel_ plus the type value in the app package, and getIdentifier also
         * yields 0 when no such drawable exists.
         */
        @SuppressLint("DiscouragedApi")
        public int getIconResId(Context context) {
            return (type == ContactType.STATUS || type == ContactType.HELPDESK)
                    ? 0
                    : context.getResources().getIdentifier("crisp_sdk_header_channel_" + type.value, "drawable", context.getPackageName());
        }

        /**
         * Defaults openHelpdesk to true, so every item made through this constructor opens its URL
         * when launched.
         */
        private ChannelItem(ContactType type, String value) {
            this(type, value, true);
        }

        private ChannelItem(ContactType type, String value, boolean openHelpdesk) {
            this.type = type;
            this.value = value;
            this.openHelpdesk = openHelpdesk;
        }

        /**
         * Does nothing for a non-email item without a value. Email and phone launch only when
         * resolveActivity finds an app to handle the Intent.
         */
        public void launch(Context context) {
            if (type == ContactType.EMAIL || value != null) {
                switch (type) {
                    case EMAIL:
                        DiskStore crisp = DiskStore.getExistingInstance();
                        SessionJoinedEvent session = crisp.getSession();
                        SettingsEvent settings = crisp.getSettings();
                        if (session != null && settings != null) {
                            String[] address = new String[]{"s." + session.getSessionHash() + ".i@" + settings.mailer};
                            Intent launchEmailActivity = new Intent(Intent.ACTION_SENDTO);
                            // ACTION_SENDTO with a bare mailto URI limits the chooser to mail
                            // apps; the recipient travels in EXTRA_EMAIL as a one-element array.
                            launchEmailActivity.setData(Uri.parse(MAILTO));
                            launchEmailActivity.putExtra(Intent.EXTRA_EMAIL, address);

                            if (launchEmailActivity.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(launchEmailActivity);
                            }
                        }
                        break;
                    case PHONE:
                        String phoneUri = "tel:" + value;
                        Intent launchPhoneActivity = new Intent(Intent.ACTION_DIAL);
                        launchPhoneActivity.setData(Uri.parse(phoneUri));

                        if (launchPhoneActivity.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(launchPhoneActivity);
                        }
                        break;
                    case HELPDESK:
                        // When openHelpdesk is true this case falls through into the default
                        // branch, which opens the helpdesk URL.
                        if (!openHelpdesk) {
                            ChatController.getInstance().notifyDataUpdated();
                            break;
                        }
                    default:
                        ContextHelper.launchUrl(context, getUri());
                        break;
                }
            }
        }
    }

    @SerializedName("helpdesk")
    private String helpdesk;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("twitter")
    private String twitter;

    @SerializedName("messenger")
    private String messenger;

    @SerializedName("telegram")
    private String telegram;

    @SerializedName("status")
    private String status;

    @SerializedName("instagram")
    private String instagram;

    @SerializedName("whatsapp")
    private String whatsapp;

    /**
     * Builds the helpdesk item with openHelpdesk false, so launching it notifies ChatController
     * instead of opening a URL; returns null when no helpdesk is set.
     */
    public ChannelItem getHelpdeskChannel() {
        return buildHelpdeskChannel(false);
    }

    /**
     * Always returns an item, even when status is null; such an item has no URI, and launching it
     * does nothing.
     */
    public ChannelItem getStatusChannel() {
        return new ChannelItem(ContactType.STATUS, status);
    }

    public boolean hasHelpdesk() {
        return helpdesk != null;
    }

    /**
     * Email always comes first, since its address comes from the session and not from a setting.
     * The others follow in a fixed order (phone, messenger, telegram, twitter, whatsapp,
     * instagram), each only when set. Helpdesk and status are never in this list.
     */
    public ArrayList<ChannelItem> getChannels() {
        ArrayList<ChannelItem> channels = new ArrayList<>(7);

        channels.add(new ChannelItem(
                ContactType.EMAIL,
                email
        ));

        if (phone != null) {
            channels.add(new ChannelItem(
                    ContactType.PHONE,
                    phone
            ));
        }

        if (messenger != null) {
            channels.add(new ChannelItem(
                    ContactType.MESSENGER,
                    messenger
            ));
        }

        if (telegram != null) {
            channels.add(new ChannelItem(
                    ContactType.TELEGRAM,
                    telegram
            ));
        }

        if (twitter != null) {
            channels.add(new ChannelItem(
                    ContactType.TWITTER,
                    twitter
            ));
        }

        if (whatsapp != null) {
            channels.add(new ChannelItem(
                    ContactType.WHATSAPP,
                    whatsapp
            ));
        }

        if (instagram != null) {
            channels.add(new ChannelItem(
                    ContactType.INSTAGRAM,
                    instagram
            ));
        }

        return channels;
    }

    public ChannelItem buildHelpdeskChannel(final boolean openHelpdesk) {
        return hasHelpdesk()
                ? new ChannelItem(
                ContactType.HELPDESK,
                helpdesk,
                openHelpdesk)
                : null;
    }


}
