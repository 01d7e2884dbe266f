/*
 * Outbound request sending session segments, with a flag saying whether they replace the existing
 * ones.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

import java.util.List;

public final class SessionSetSegmentsRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_segments";

    @SerializedName("segments")
    private final List<String> segments;

    @SerializedName("overwrite")
    private final boolean overwrite;

    /**
     * When overwrite is false, the receiver can presumably merge; this class only passes the flag
     * through.
     */
    public SessionSetSegmentsRequest(final List<String> segments, boolean overwrite) {
        super();

        eventName = NAME;
        // Stores the caller's list reference without copying it.
        this.segments = segments;
        this.overwrite = overwrite;
    }
}
