/*
 * Message-edit event carrying only a fingerprint and the new content. It can be parsed by Gson
 * through the no-argument constructor, or built from values or from a ChatMessage.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.payload.ErrorEvent;

public final class MessageUpdatedEvent extends ErrorEvent {
	
	public static final String MESSAGE_UPDATED_EVENT = "message:updated";
	public static final String CONTENT_KEY = "content";
	public static final String FINGERPRINT_KEY = "fingerprint";
	
	@SerializedName(CONTENT_KEY)
	private MessageContent content;
	
	@SerializedName(FINGERPRINT_KEY)
	private long fingerprint;
	
	public MessageUpdatedEvent() {
		eventName = MESSAGE_UPDATED_EVENT;
	}
	
	public MessageUpdatedEvent(long fingerprint, MessageContent content) {
		// Chains to the no-argument constructor so the event name is set on every path.
		this();
		this.content = content;
		this.fingerprint = fingerprint;
	}
	
	/**
	 * Keeps only the fingerprint and content; every other ChatMessage field is dropped.
	 */
	public static MessageUpdatedEvent fromChatMessage(@NonNull final ChatMessage message) {
        return new MessageUpdatedEvent(
            message.getFingerprint(),
            message.getContent()
        );
	}
	
	public MessageContent getContent() {
		return content;
	}
	
	public long getFingerprint() {
		return fingerprint;
	}
	
}
