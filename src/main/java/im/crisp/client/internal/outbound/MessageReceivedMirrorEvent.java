/*
 * Outbound mirror of a received chat message that keeps its content, fingerprint, sender,
 * timestamp and type but not its author or origin.
 */
package im.crisp.client.internal.outbound;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.Sender;
import im.crisp.client.internal.data.ChatMessage.MessageType;

import java.util.Date;

public final class MessageReceivedMirrorEvent extends AbstractMessageEvent {

    public final static String NAME = "message:received:mirror";

    /**
     * Reads no origin or user from the message, because the constructor does not need them.
     */
    public static MessageReceivedMirrorEvent fromChatMessage(ChatMessage chatMessage) {
        return new MessageReceivedMirrorEvent(
                chatMessage.getContent(), chatMessage.getFingerprint(),
                chatMessage.getFrom(), chatMessage.getTimestamp(), chatMessage.getType());
    }

    private MessageReceivedMirrorEvent(MessageContent content, long fingerprint,
                                       Sender from, Date timestamp,
                                       MessageType type) {
        // The message's own origin is replaced by this fixed trigger URN for every mirrored
        // message.
        super(content, fingerprint, from, "urn:crisp.im:triggers:0", timestamp, type);

        eventName = NAME;
    }
}
