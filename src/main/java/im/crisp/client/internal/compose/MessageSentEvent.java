/*
 * Whole-message event for outgoing messages; its layout is the same as MessageReceivedEvent and it
 * differs only in the event name.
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

public final class MessageSentEvent extends BaseMessageEvent {
	
	public static final String MESSAGE_SENT_EVENT = "message:sent";
	
    public MessageSentEvent(@NonNull final MessageContent content, long fingerprint,
		@NonNull final ChatMessage.Sender from, boolean isMe, @NonNull final ChatMessage.Origin origin,
		@Nullable final List<LinkPreview> preview, @NonNull final Date timestamp,
		@NonNull final ChatMessage.MessageType type, boolean read, @Nullable final MessageAuthor user
	) {
		super(content, fingerprint, from, isMe, origin, preview, timestamp, type, read, user);
		eventName = MESSAGE_SENT_EVENT;
    }
	
	/**
	 * Reads the ten ChatMessage values in constructor order and stamps MESSAGE_SENT_EVENT; getType
	 * supplies the type.
	 */
	public static MessageSentEvent fromChatMessage(@NonNull final ChatMessage message) {
        return new MessageSentEvent(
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
