/*
 * Outbound acknowledgement that one chat message is pending, built from that message's fingerprint
 * under the chat origin.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.Origin.OriginKind;
import im.crisp.client.internal.payload.OutboundEvent;

import java.util.Collections;
import java.util.List;

/**
 * The acknowledge pending request event.
 */
public final class MessageAcknowledgePendingRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "message:acknowledge:pending";

    @SerializedName("origin")
    private final String origin;

    @SerializedName("fingerprints")
    private final List<Long> fingerprints;

    public MessageAcknowledgePendingRequest(final ChatMessage chatMessage) {
        super();

        // The origin is always the chat kind, whatever the message's own origin is.
        this.origin = OriginKind.CHAT.getValue();
        eventName = NAME;
        // The list is a singleton, so each event covers one message and cannot be modified later.
        fingerprints = Collections.singletonList(chatMessage.getFingerprint());
    }
}
