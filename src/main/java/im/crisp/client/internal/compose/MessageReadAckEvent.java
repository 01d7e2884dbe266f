package im.crisp.client.internal.compose;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.payload.ErrorEvent;

import java.util.List;

/**
 * Read acknowledgement listing the fingerprints of the messages it covers; the list may be null.
 */
public final class MessageReadAckEvent extends ErrorEvent {
	
    public static final String MESSAGE_ACK_READ_EVENT = "message:acknowledge:read:send";
	
    @X4.b_2("website_id")
    private String websiteId;
	
    @X4.b_2("origin")
    private ChatMessage.Origin origin;
	
    @X4.b_2("fingerprints")
    private List<Long> fingerprints;
	
	private MessageReadAckEvent() {
		eventName = MESSAGE_ACK_READ_EVENT;
	}
	
	public final List<Long> getFingerprints() {
		return fingerprints;
	}
	
}
