package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.SessionData;
import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.Collections;
import java.util.List;

/**
 * The storage sync request event.
 */
public final class StorageSyncUpdateRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "storage:sync:update";

    final public static String DATA_KEY = "data";
    final public static String TYPE_KEY = "type";

    @SerializedName(TYPE_KEY)
    private StorageSyncType type;

    @SerializedName("ray")
    private final String rayId;

    /**
     * Holds either a list of ChatMessage or a SessionData, matching type. As an Object, only the
     * factories keep the two paired.
     */
    @SerializedName(DATA_KEY)
    private final Object data;

    /**
     * A single message is wrapped in an immutable one-element list, so it goes out in the same
     * form as forMessages.
     */
    public static StorageSyncUpdateRequest forMessage(final ChatMessage chatMessage) {
        return forMessages(Collections.singletonList(chatMessage));
    }

    public static StorageSyncUpdateRequest forMessages(final List<ChatMessage> chatMessage) {
        return new StorageSyncUpdateRequest(StorageSyncType.MESSAGE, chatMessage);
    }

    public static StorageSyncUpdateRequest forState(final SessionData sessionData) {
        return new StorageSyncUpdateRequest(StorageSyncType.STATE, sessionData);
    }

    /**
     * The constructor is private, so type and data can only be paired through the factories above.
     */
    private StorageSyncUpdateRequest(final StorageSyncType type, final Object data) {
        super();

        eventName = NAME;
        this.type = type;
        // The ray id is generated from the type once, at construction time.
        rayId = SdkUtils.generateRequestId(type);
        this.data = data;
    }

    /**
     * Get the type of the storage sync.
     *
     * @return The storage sync type.
     */
    public final StorageSyncType getType() {
        return type;
    }

    /**
     * The type of the storage sync.
     */
    public enum StorageSyncType {

        /**
         * The request has been sent with messages in data.
         */
        @SerializedName("message")
        MESSAGE("message"),

        /**
         * The request has been sent with a user session in data.
         */
        @SerializedName("state")
        STATE("state");

        final private String value;

        /**
         * value repeats the string in the constant's annotation, so getValue returns that same
         * string.
         */
        StorageSyncType(final String s) {
            value = s;
        }

        /**
         * Get the value of the enum constant
         *
         * @return The enum constant value
         */
        public String getValue() {
            return value;
        }
    }
}
