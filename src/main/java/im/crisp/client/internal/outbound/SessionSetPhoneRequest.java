/*
 * Outbound request setting the session phone number under the phone key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

public final class SessionSetPhoneRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_phone";

    @SerializedName("phone")
    private final String phone;

    public SessionSetPhoneRequest(String phone) {
        super();

        eventName = NAME;
        // The phone number is stored as given, with no format check.
        this.phone = phone;
    }
}
