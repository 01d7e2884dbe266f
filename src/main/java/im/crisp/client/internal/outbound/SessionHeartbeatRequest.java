/*
 * Outbound heartbeat reporting the visitor as online for a fixed window, with the time the event
 * was built as the last activity.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

import java.util.Date;

public final class SessionHeartbeatRequest extends OutboundEvent {

    final public static String NAME = "session:heartbeat";

    @SerializedName("availability")
    private final Availability availability = new Availability();

    /**
     * Set when the object is created, not when it is sent, so a delayed send reports an older
     * time.
     */
    @SerializedName("last_active")
    private final Date lastActive = new Date();

    public SessionHeartbeatRequest() {
        super();

        eventName = NAME;
    }

    public final static class Availability {

        @SerializedName("time")
        private final AvailabilityTime time = new AvailabilityTime();

        /**
         * Always reports the online type.
         */
        @SerializedName("type")
        private final String type = "online";

        private Availability() {
        }

        public final static class AvailabilityTime {

            /**
             * Duration of the availability, in milliseconds.
             */
            @SerializedName("for")
            private final long duration = 5 * 60 * 1000L;

            private AvailabilityTime() {
            }
        }
    }
}
