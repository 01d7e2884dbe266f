/*
 * Outbound request that registers a push notification id under the notification_id key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

public final class NotificationRegisterRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "notification:provider:register";

    @SerializedName("notification_id")
    private final String notificationId;

    /**
     * The registration id is stored unchanged, including null.
     */
    public NotificationRegisterRequest(final String registrationId) {
        super();

        eventName = NAME;
        notificationId = registrationId;
    }
}
