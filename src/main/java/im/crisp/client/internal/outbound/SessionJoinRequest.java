package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.Collections;
import java.util.List;

/**
 * Outbound request to join an existing session by id; the constructor fills locale tags, timezone
 * offset and user agent from SdkUtils, and the other settings are constants.
 */
public final class SessionJoinRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:join";

    /**
     * Empty here, while session creation sends the call capability.
     */
    @SerializedName("capabilities")
    private final List<String> capabilities = Collections.emptyList();

    /**
     * The value is 5 × 60 × 1000 = 300000; its unit is not stated.
     */
    @SerializedName("expire")
    private final int expire = 5 * 60 * 1000;

    @SerializedName("locales")
    private final List<String> locales;

    /**
     * Storage and sync are always requested as enabled.
     */
    @SerializedName("storage")
    private final boolean storage = true;

    @SerializedName("sync")
    private final boolean sync = true;

    @SerializedName("timezone")
    private final int timezone;

    @SerializedName("useragent")
    private final String useragent;

    @SerializedName("session_id")
    private final String sessionId;

    public SessionJoinRequest(String sessionId) {
        super();

        locales = SdkUtils.getLocaleTagsWithCountry();
        timezone = SdkUtils.getTimezoneOffsetMinutes();
        useragent = SdkUtils.getUserAgent();
        eventName = NAME;
        // The session id is sent as given and is not checked.
        this.sessionId = sessionId;
    }
}
