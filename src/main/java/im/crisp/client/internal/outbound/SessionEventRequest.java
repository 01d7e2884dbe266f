/*
 * Outbound batch of session events, sent as one list under the events key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.internal.payload.OutboundEvent;

import java.util.List;

public final class SessionEventRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:event";

    @SerializedName("events")
    private final List<SessionEvent> events;

    public SessionEventRequest(List<SessionEvent> events) {
        super();

        eventName = NAME;
        // Stores the caller's list reference without copying it.
        this.events = events;
    }
}
