package im.crisp.client.internal.outbound;

import im.crisp.client.internal.payload.OutboundEvent;

public final class MessageComposeSendRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "message:compose:send";

    @X4.b_2("type")
    private final ComposeType type;

    @X4.b_2("excerpt")
    private final String excerpt;

    /**
     * A null snapshot is sent as an empty string, so excerpt is never null. The type is stored as
     * given.
     */
    public MessageComposeSendRequest(String textSnapshot, ComposeType eventType) {
        super();

        eventName = NAME;
        excerpt = textSnapshot == null ? "" : textSnapshot;
        type = eventType;
    }

    public enum ComposeType {

        /**
         * Start a new compose session.
         */
        @X4.b_2("start")
        START,

        /**
         * Stop the currently active compose session.
         */
        @X4.b_2("stop")
        STOP
    }
}
