package im.crisp.client.internal.utils;

import im.crisp.client.internal.data.ChatMessage;

import im.crisp.client.internal.theme.SdkUtils;

import java.util.Date;

/**
 * Dates and ids of the messages the client makes itself.
 */
public final class MessageUtils {

    /**
     * The greeting sorts before every real message.
     */
    public static final Date GREETING_DATE = SdkUtils.MIN_DATE;

    /**
     * The typing indicator sorts after every real message.
     */
    public static final Date TYPING_DATE = new Date(Long.MAX_VALUE);

    /**
     * Only static members; never instantiated.
     */
    private MessageUtils() {
    }

    /**
     * A message made on this device takes its creation time as fingerprint.
     */
    public static long fingerprintOf(Date date) {
        // Millisecond time, so two messages made in the same millisecond get the same fingerprint.
        return date.getTime();
    }

    /**
     * The client's own prompts (greeting, pickers, typing) have negative ids and never count as
     * unread.
     */
    public static boolean isExcludedFromUnread(ChatMessage message) {
        // Any negative fingerprint is excluded. Fingerprints from fingerprintOf are zero or more
        // for dates from 1970 on, so they count.
        return message.getFingerprint() < 0;
    }
}
