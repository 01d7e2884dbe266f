/*
 * Typing-indicator event. The factories stamp the current time with START or STOP, and the
 * remaining-time and expiry checks compare that stamp with the clock against a fixed timeout.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

import java.util.Date;

/**
 * Represents a socket event of type "message:compose:*".
 */
public final class ComposeEvent extends ErrorEvent {
	
    /* Allowed values are "start" or "stop" */
	public enum ComposeType {
		
        @SerializedName("start")
		START,
		
        @SerializedName("stop")
		STOP
		
    }
	
    public static final String COMPOSE_RECEIVED_EVENT = "message:compose:received";
	
    /**
     * 3 × 60 × 1000 = 180000 ms.
     */
    public static final int TYPING_TIMEOUT_MS = 3 * 60 * 1000;
	
    @SerializedName("timestamp")
    private Date timestamp;
	
    @SerializedName("type")
    private ComposeType type;
	
    private ComposeEvent() {
		eventName = COMPOSE_RECEIVED_EVENT;
	}
	
    public static ComposeEvent startTyping() {
        ComposeEvent result = new ComposeEvent();
        result.timestamp = new Date();
        result.type = ComposeType.START;
        return result;
    }

    public static ComposeEvent stopTyping() {
        ComposeEvent result = new ComposeEvent();
        result.timestamp = new Date();
        result.type = ComposeType.STOP;
        return result;
    }

    /**
     * For example, a START stamped 60000 ms ago leaves 180000 − 60000 = 120000 ms. Past the
     * timeout the result goes negative, and STOP or a missing timestamp gives 0.
     */
    public long getRemainingTime() {
        long now = new Date().getTime();
        if (type == ComposeType.START && timestamp != null) {
            return (TYPING_TIMEOUT_MS + timestamp.getTime()) - now;
        }
        return 0;
    }
	
    /**
     * A missing or unparsed type is reported as STOP.
     */
    public ComposeType getType() {
        return type != null ? type : ComposeType.STOP;
    }
	
    /**
     * The boundary is inclusive: exactly 180000 ms counts as expired. STOP, or a missing
     * timestamp, never expires.
     */
    public boolean isExpired() {
        long now = new Date().getTime();
        if (type == ComposeType.START && timestamp != null) {
            return (now - timestamp.getTime()) >= TYPING_TIMEOUT_MS;
        }
        return false;
    }
	
}
