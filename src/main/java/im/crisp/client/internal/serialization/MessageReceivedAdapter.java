/*
 * Deserializes a "message:received" payload into a MessageReceivedEvent. All field parsing and
 * error handling come from the base adapter; this class supplies only the log name and the final
 * construction step.
 */
package im.crisp.client.internal.serialization;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.compose.MessageReceivedEvent;
import im.crisp.client.internal.model.LinkPreview;

import java.util.Date;
import java.util.List;

/**
 * A class that handles JSON deserialization for {@link MessageReceivedEvent} objects
 */
public final class MessageReceivedAdapter extends BaseMessageAdapter<MessageReceivedEvent> {

    public MessageReceivedAdapter() {
        // Prefix for the base adapter's log lines about this payload.
        name = "message:received";
    }

    @Override
    public MessageReceivedEvent createMessage(MessageContent content,
                                              long fingerprint,
                                              ChatMessage.Sender from,
                                              boolean isMe,
                                              ChatMessage.Origin origin,
                                              List<LinkPreview> preview,
                                              Date timestamp,
                                              ChatMessage.MessageType type,
                                              boolean read,
                                              MessageAuthor user,
                                              boolean removed) {
        // The removed flag parsed by the base adapter is not passed to the event. Every other
        // field is forwarded in the same order it was parsed.
        return new MessageReceivedEvent(content,
                fingerprint,
                from,
                isMe,
                origin,
                preview,
                timestamp,
                type,
                read,
                user);
    }
}
