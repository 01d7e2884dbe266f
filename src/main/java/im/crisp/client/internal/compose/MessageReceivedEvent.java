/*
 * Whole-message event for incoming messages; its layout is the same as MessageSentEvent and only
 * the event name it carries differs. fromChatMessage builds one from a ChatMessage, and the
 * inherited toChatMessage goes the other way over the same ten fields.
 */
package im.crisp.client.internal.compose;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.model.LinkPreview;

import java.util.Date;
import java.util.List;

public final class MessageReceivedEvent extends BaseMessageEvent {
	
	public static final String MESSAGE_RECEIVED_EVENT = "message:received";
	
    public MessageReceivedEvent(@NonNull final MessageContent content, long fingerprint,
		@NonNull final ChatMessage.Sender from, boolean isMe, @NonNull final ChatMessage.Origin origin,
		@Nullable final List<LinkPreview> preview, @NonNull final Date timestamp,
		@NonNull final ChatMessage.MessageType type, boolean read, @Nullable final MessageAuthor user
	) {
		// The super call must come first, and the base constructor sets no name, so eventName is
		// assigned right after it.
		super(content, fingerprint, from, isMe, origin, preview, timestamp, type, read, user);
        eventName = MESSAGE_RECEIVED_EVENT;
    }
	
	/**
	 * Copies every field of the message into a received event; the type comes from getType.
	 */
	public static MessageReceivedEvent fromChatMessage(@NonNull final ChatMessage message) {
        return new MessageReceivedEvent(
            message.getContent(),
            message.getFingerprint(),
            message.getFrom(),
            message.isMe(),
            message.getOrigin(),
            message.getPreview(),
            message.getTimestamp(),
            message.getType(),
            message.isRead(),
            message.getUser()
        );
	}
	
}
