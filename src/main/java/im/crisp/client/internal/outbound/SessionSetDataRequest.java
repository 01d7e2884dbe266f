/*
 * Outbound request sending custom session data as a raw Gson JSON object.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

public final class SessionSetDataRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_data";

    @SerializedName("data")
    private final com.google.gson.JsonObject data;

    public SessionSetDataRequest(final com.google.gson.JsonObject data) {
        super();

        eventName = NAME;
        // The JsonObject reference is kept, so changes made to it before sending appear in the
        // payload.
        this.data = data;
    }
}
