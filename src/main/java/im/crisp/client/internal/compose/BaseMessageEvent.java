/*
 * Shared shape of the events that carry a whole message: ten fields, written under the key
 * constants below, all final and set once by the constructor. Subclasses call that constructor and
 * then stamp their own event name. toChatMessage rebuilds a ChatMessage from exactly these fields.
 * The subclasses' fromChatMessage methods read the same ten values back from a ChatMessage, in the
 * same order.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.model.LinkPreview;
import im.crisp.client.internal.payload.ErrorEvent;

import java.util.Date;
import java.util.List;

public abstract class BaseMessageEvent extends ErrorEvent {
	
	/**
	 * These keys are public, so other code can address the same JSON members. Changing a value
	 * changes both the name Gson writes and every lookup that uses the constant.
	 */
	public static final String CONTENT_KEY = "content";
	public static final String FINGERPRINT_KEY = "fingerprint";
	public static final String FROM_KEY = "from";
	public static final String IS_ME_KEY = "is_me";
	public static final String ORIGIN_KEY = "origin";
	public static final String PREVIEW_KEY = "preview";
	public static final String TIMESTAMP_KEY = "timestamp";
	public static final String TYPE_KEY = "type";
	public static final String READ_KEY = "read";
	public static final String USER_KEY = "user";
	
	@SerializedName(CONTENT_KEY)
	private final MessageContent content;
	
	@SerializedName(FINGERPRINT_KEY)
	private final long fingerprint;
	
	@SerializedName(FROM_KEY)
	private final ChatMessage.Sender from;
	
	@SerializedName(IS_ME_KEY)
	private final boolean isMe;
	
	@SerializedName(ORIGIN_KEY)
	private final ChatMessage.Origin origin;
	
	@SerializedName(PREVIEW_KEY)
	private final List<LinkPreview> preview;
	
	@SerializedName(TIMESTAMP_KEY)
	private final Date timestamp;
	
	@SerializedName(TYPE_KEY)
	private final ChatMessage.MessageType type;
	
	@SerializedName(READ_KEY)
	private final boolean read;
	
	@SerializedName(USER_KEY)
	private final MessageAuthor user;
	
	/**
	 * The argument order here must match both the ChatMessage constructor and the getter order in
	 * the subclasses' fromChatMessage.
	 */
	public BaseMessageEvent(@NonNull final MessageContent content, long fingerprint,
		@NonNull final ChatMessage.Sender from, boolean isMe, @NonNull final ChatMessage.Origin origin,
		@Nullable final List<LinkPreview> preview, @NonNull final Date timestamp,
		@NonNull final ChatMessage.MessageType type, boolean read, @Nullable final MessageAuthor user
	) {
		this.content = content;
		this.fingerprint = fingerprint;
		this.from = from;
		this.isMe = isMe;
		this.origin = origin;
		this.preview = preview;
		this.timestamp = timestamp;
		this.type = type;
		this.read = read;
		this.user = user;
	}
	
	/**
	 * Creates a new ChatMessage on every call from the stored fields, in constructor order.
	 */
	@NonNull
	public final ChatMessage toChatMessage() {
		return new ChatMessage(
			content, fingerprint, from, isMe, origin, preview, timestamp, type, read, user
		);
	}
	
}
