/*
 * Outbound local echo of a received chat message: the factory copies every field of a ChatMessage,
 * including its author, into the shared base event and adds the user.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.Sender;
import im.crisp.client.internal.data.ChatMessage.Origin;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.data.MessageAuthor;

import java.util.Date;

public final class MessageReceivedLocalEvent extends AbstractMessageEvent {

    public final static String NAME = "message:received:local";
    final public static String USER_KEY = "user";

    @SerializedName(USER_KEY)
    private final MessageAuthor user;

    /**
     * The only way to build this event, since the constructor is private; a null message throws on
     * the first getter.
     */
    public static MessageReceivedLocalEvent fromChatMessage(ChatMessage chatMessage) {
        return new MessageReceivedLocalEvent(
                chatMessage.getContent(), chatMessage.getFingerprint(),
                chatMessage.getFrom(), chatMessage.getOrigin(),
                chatMessage.getTimestamp(), chatMessage.getType(),
                chatMessage.getUser());
    }

    private MessageReceivedLocalEvent(MessageContent content, long fingerprint,
                                      Sender from, Origin origin,
                                      Date timestamp, MessageType type,
                                      MessageAuthor user) {
        // Converts the Origin to its string value here; a null origin throws a
        // NullPointerException before the event exists.
        super(content, fingerprint, from, origin.getValue(), timestamp, type);

        this.user = user;
        // The name is set after super() so that it is the last assignment made to the event.
        eventName = NAME;
    }
}
