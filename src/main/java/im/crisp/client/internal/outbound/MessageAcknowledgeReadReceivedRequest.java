/*
 * Outbound acknowledgement of read or received receipts for a batch of message fingerprints under
 * the chat origin.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.ChatMessage.Origin.OriginKind;
import im.crisp.client.internal.payload.OutboundEvent;

import java.util.List;

/**
 * The acknowledge received/read receipts request event.
 */
public final class MessageAcknowledgeReadReceivedRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "message:acknowledge:read:received";

    @SerializedName("origin")
    private final String origin;

    @SerializedName("fingerprints")
    private final List<Long> fingerprints;

    public MessageAcknowledgeReadReceivedRequest(final List<Long> theFingerprints) {
        super();

        this.origin = OriginKind.CHAT.getValue();
        eventName = NAME;
        // The caller's list reference is stored as is, so changes made to it before serialization
        // appear in the payload.
        fingerprints = theFingerprints;
    }
}
