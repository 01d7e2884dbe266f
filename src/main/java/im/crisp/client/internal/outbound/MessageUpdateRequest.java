/*
 * Outbound edit of an existing message, identified by its fingerprint and carrying the replacement
 * content.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.payload.OutboundEvent;

public class MessageUpdateRequest extends OutboundEvent {

    final public static String NAME = "message:update";

    @SerializedName("fingerprint")
    private final long fingerprint;

    @SerializedName("content")
    private final MessageContent content;

    /**
     * The fingerprint is taken as given and is not checked against any known message.
     */
    public MessageUpdateRequest(long fp, MessageContent messageContent) {
        super();

        eventName = NAME;
        fingerprint = fp;
        content = messageContent;
    }
}
