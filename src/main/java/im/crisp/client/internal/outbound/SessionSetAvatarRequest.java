/*
 * Outbound request setting the session avatar to a URL, which Gson serializes under the avatar
 * key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

import java.net.URL;

public final class SessionSetAvatarRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_avatar";

    @SerializedName("avatar")
    private final URL avatar;

    public SessionSetAvatarRequest(URL url) {
        super();

        eventName = NAME;
        // The URL is stored as given; null is allowed here.
        avatar = url;
    }
}
