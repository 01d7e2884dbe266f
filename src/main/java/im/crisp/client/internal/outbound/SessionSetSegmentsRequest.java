package im.crisp.client.internal.outbound;

import im.crisp.client.internal.payload.OutboundEvent;

import java.util.List;

public final class SessionSetSegmentsRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_segments";

    @X4.b_2("segments")
    private final List<String> segments;

    @X4.b_2("overwrite")
    private final boolean overwrite;

    /**
     * The segment list is stored by reference, and overwrite is passed through unchanged.
     */
    public SessionSetSegmentsRequest(final List<String> segments, boolean overwrite) {
        super();

        eventName = NAME;
        this.segments = segments;
        this.overwrite = overwrite;
    }
}
