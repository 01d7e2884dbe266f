/*
 * Gson model of a read-acknowledgement event listing the fingerprints of the acknowledged messages
 * along with a website id and an origin. Only deserialisation fills the fields, and
 * getFingerprints returns the parsed list, which is null when it is absent.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.payload.ErrorEvent;

import java.util.List;

public final class MessageReadAckEvent extends ErrorEvent {
	
    public static final String MESSAGE_ACK_READ_EVENT = "message:acknowledge:read:send";
	
    @SerializedName("website_id")
    private String websiteId;
	
    @SerializedName("origin")
    private ChatMessage.Origin origin;
	
    @SerializedName("fingerprints")
    private List<Long> fingerprints;
	
	private MessageReadAckEvent() {
		eventName = MESSAGE_ACK_READ_EVENT;
	}
	
	public final List<Long> getFingerprints() {
		return fingerprints;
	}
	
}
