/*
 * Gson model of a message-removal event; it carries only the removed message's fingerprint, which
 * is 0 if the member is absent.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

public final class MessageRemovedEvent extends ErrorEvent {
	
    public static final String MESSAGE_REMOVED_EVENT = "message:removed";
	
    @SerializedName("fingerprint")
    private long fingerprint;
	
    public MessageRemovedEvent() {
		eventName = MESSAGE_REMOVED_EVENT;
    }
	
	public long getFingerprint() {
		return fingerprint;
	}
	
}
