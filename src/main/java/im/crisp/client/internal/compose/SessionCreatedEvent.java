/*
 * Gson model of the session-created event, carrying the new session id, which is null if it is
 * absent.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

public final class SessionCreatedEvent extends ErrorEvent {
	
    public static final String SESSION_CREATED_EVENT = "session:created";
	
    @SerializedName("session_id")
    private String sessionId;
	
	public SessionCreatedEvent() {
		eventName = SESSION_CREATED_EVENT;
	}
	
	public final String getSessionId() {
		return sessionId;
	}
	
}
