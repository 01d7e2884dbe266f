package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.Origin;
import im.crisp.client.internal.data.ChatMessage.Origin.OriginKind;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The send message request event.
 */
public final class MessageSendRequest extends OutboundEvent {

    /**
     * Message signing key, used to sign messages generated from the mobile SDK
     * with a signature.
     */
    private final static String SIGNING_KEY = "YOUR_SIGNING_KEY";

    private final static String SIGNATURE_PREFIX = "crisp-sdk-android";

    private final static String HMAC_ALGORITHM = "HmacSHA256";

    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * The name of the event.
     */
    final public static String NAME = "message:send";

    @SerializedName("origin")
    private final Origin origin;

    @SerializedName("content")
    private final MessageContent content;

    @SerializedName("type")
    private final MessageType type;

    @SerializedName("timestamp")
    private final Date timestamp;

    @SerializedName("fingerprint")
    private final long fingerprint;

    @SerializedName("signature")
    private final String signature;

    /**
     * Generate a new message send request for the content type provided.
     *
     * @param content The message content.
     * @return The send message request event.
     */
    public static MessageSendRequest create(final MessageContent content,
                                            final String sessionId) {
        // New messages always get a chat-kind origin. Type, timestamp and fingerprint are derived
        // in the constructor.
        return new MessageSendRequest(
                new Origin(OriginKind.CHAT),
                content,
                sessionId
        );
    }

    /**
     * Sends an existing message again, reusing its origin, type, timestamp and fingerprint, but
     * signs it anew with the given sessionId.
     */
    public static MessageSendRequest create(final ChatMessage chatMessage,
                                            final String sessionId) {
        return new MessageSendRequest(chatMessage, sessionId);
    }

    private MessageSendRequest(final Origin origin,
                               final MessageContent content,
                               final String sessionId) {
        super();

        eventName = NAME;
        this.origin = origin;
        this.content = content;
        type = MessageType.CLASS_TO_TYPE.get(content.getClass());
        timestamp = new Date();
        // The fingerprint is generated from the same timestamp that is sent with the message.
        fingerprint = SdkUtils.generateId(timestamp);
        // sign() reads fingerprint and type, so it must run after both are assigned.
        signature = sign(sessionId);
    }

    private MessageSendRequest(final ChatMessage chatMessage,
                               final String sessionId) {
        super();

        eventName = NAME;
        origin = chatMessage.getOrigin();
        content = chatMessage.getContent();
        type = chatMessage.getType();
        timestamp = chatMessage.getTimestamp();
        fingerprint = chatMessage.getFingerprint();
        // The signature is recomputed rather than copied, so it always matches the sessionId
        // passed in.
        signature = sign(sessionId);
    }

    /**
     * Get message content.
     *
     * @return The content of the message.
     */
    public final MessageContent getContent() {
        return content;
    }

    /**
     * Get message type.
     *
     * @return The type of the message.
     */
    public final MessageType getType() {
        return type;
    }

    /**
     * Generate a new authenticated signature.
     *
     * @param sessionId The user's session identifier.
     * @return The authenticated signature.
     */
    private String sign(final String sessionId) {
        // The signed text joins session id, fingerprint and type key. For example, session s1 with
        // fingerprint 42 gives "[s1|42|<type key>]".
        String signatureData = "[" + sessionId + "|" + fingerprint + "|" + type.getKey() + "]";

        try {
            final Mac sha256_HMAC = Mac.getInstance(HMAC_ALGORITHM);
            // Both the key and the data are turned into bytes with getBytes(), which uses the
            // platform default charset.
            final SecretKeySpec secret_key = new SecretKeySpec(SIGNING_KEY.getBytes(), HMAC_ALGORITHM);
            sha256_HMAC.init(secret_key);
            signatureData = toHex(sha256_HMAC.doFinal(signatureData.getBytes()));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Crisp.logException("Crisp", e);
        }

        // The result always starts with "crisp-sdk-android:".
        return SIGNATURE_PREFIX + ":" + signatureData;
    }

    /**
     * Convert an array of byte into a {@code String} in Hexadecimal format.
     *
     * @param bytes The array of byte to convert.
     * @return The Hexadecimal string.
     */
    private static String toHex(final byte[] bytes) {
        // Two hex characters per byte, so a 32-byte HmacSHA256 result gives 64 characters.
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF drops the sign extension: -1 becomes 255 and prints "ff". Without
            // the mask, -1 >>> 4 would be a huge index.
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(hexChars);
    }
}
