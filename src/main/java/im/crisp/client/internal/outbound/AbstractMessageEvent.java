/*
 * Base for outbound message events: subclasses gather a message's content, fingerprint, sender,
 * origin, timestamp and type and pass them to this constructor, which stores them in final fields
 * serialized under the shared keys below. Subclasses assign eventName only after super() returns,
 * because the parent constructor runs first.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage.Sender;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.payload.OutboundEvent;

import java.util.Date;

abstract public class AbstractMessageEvent extends OutboundEvent {

    /**
     * Public so other code can use the same JSON key names that the annotations on these fields
     * use.
     */
    final public static String CONTENT_KEY = "content";
    final public static String FINGERPRINT_KEY = "fingerprint";
    final public static String FROM_KEY = "from";
    final public static String ORIGIN_KEY = "origin";
    final public static String TIMESTAMP_KEY = "timestamp";
    final public static String TYPE_KEY = "type";

    @SerializedName(CONTENT_KEY)
    private final MessageContent content;

    @SerializedName(FINGERPRINT_KEY)
    private final long fingerprint;

    @SerializedName(FROM_KEY)
    private final Sender from;

    /**
     * Held as a plain string: one subclass passes Origin.getValue(), another passes a fixed
     * trigger URN.
     */
    @SerializedName(ORIGIN_KEY)
    private final String origin;

    @SerializedName(TIMESTAMP_KEY)
    private final Date timestamp;

    @SerializedName(TYPE_KEY)
    private final MessageType type;

    public AbstractMessageEvent(MessageContent content, long fingerprint,
                                Sender from, String origin,
                                Date timestamp, MessageType type) {
        // All fields are final and set only here, so an event's message data cannot change after
        // construction.
        super();

        this.content = content;
        this.fingerprint = fingerprint;
        this.from = from;
        this.origin = origin;
        this.timestamp = timestamp;
        this.type = type;
    }
}
