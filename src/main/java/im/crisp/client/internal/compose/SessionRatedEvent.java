/*
 * Inbound payload carrying a session feedback rating, which Gson fills by reflection; the
 * constructor only sets the event name.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.model.Rating;
import im.crisp.client.internal.payload.ErrorEvent;

public final class SessionRatedEvent extends ErrorEvent {

    public final static String NAME = "session:feedback:rated";

    @SerializedName("rating")
    private Rating rating;

    public SessionRatedEvent() {
        super();

        eventName = NAME;
    }
}
