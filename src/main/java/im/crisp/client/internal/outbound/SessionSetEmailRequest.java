/*
 * Outbound request setting the session email under the email key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

public final class SessionSetEmailRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_email";

    @SerializedName("email")
    private final String email;

    public SessionSetEmailRequest(final String email) {
        super();

        eventName = NAME;
        // The email is stored unchanged, with no format check.
        this.email = email;
    }
}
