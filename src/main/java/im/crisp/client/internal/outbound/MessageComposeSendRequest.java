/*
 * Outbound compose-state event that sends whether typing started or stopped, together with a
 * snapshot of the current text.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

public final class MessageComposeSendRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "message:compose:send";

    @SerializedName("type")
    private final ComposeType type;

    @SerializedName("excerpt")
    private final String excerpt;

    public MessageComposeSendRequest(String textSnapshot, ComposeType eventType) {
        super();

        eventName = NAME;
        // A null snapshot is sent as an empty excerpt, so the excerpt key always holds a string.
        excerpt = textSnapshot == null ? "" : textSnapshot;
        type = eventType;
    }

    /**
     * Constants serialize as lowercase start and stop through their annotations, not as their Java
     * names.
     */
    public enum ComposeType {

        /**
         * Start a new compose session.
         */
        @SerializedName("start")
        START,

        /**
         * Stop the currently active compose session.
         */
        @SerializedName("stop")
        STOP
    }
}
