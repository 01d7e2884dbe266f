/*
 * Deserializes a "message:sent" payload into a MessageSentEvent. The base adapter does all field
 * parsing and logging; this class only names the log prefix and builds the event.
 */
package im.crisp.client.internal.serialization;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.compose.MessageSentEvent;
import im.crisp.client.internal.model.LinkPreview;

import java.util.Date;
import java.util.List;

/**
 * A class that handles JSON deserialization for {@link MessageSentEvent} objects
 */
public final class MessageSentAdapter extends BaseMessageAdapter<MessageSentEvent> {

    public MessageSentAdapter() {
        // Prefix for the base adapter's log lines about this payload.
        name = "message:sent";
    }

    @Override
    public MessageSentEvent createMessage(MessageContent content,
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
        // As with received events, removed is parsed but not forwarded, while the other ten values
        // go through in order.
        return new MessageSentEvent(content,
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
