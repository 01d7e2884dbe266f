/*
 * Outbound feedback rating for the session, built from a numeric score and an optional note.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.model.Rating;
import im.crisp.client.internal.payload.OutboundEvent;

public final class SessionFeedbackRateRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:feedback:rate";

    @SerializedName("rating")
    private final Rating rating;

    public SessionFeedbackRateRequest(int rating, String note) {
        super();

        eventName = NAME;
        // Wraps the score and note in a Rating, so they are serialized together under the rating
        // key.
        this.rating = new Rating(rating, note);
    }
}
