/*
 * Outbound request setting the session nickname under the nickname key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

public final class SessionSetNicknameRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_nickname";

    @SerializedName("nickname")
    private final String nickname;

    public SessionSetNicknameRequest(final String nickname) {
        super();

        eventName = NAME;
        // The nickname is stored unchanged, including empty or null values.
        this.nickname = nickname;
    }
}
