package im.crisp.client.internal.outbound;

import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.Collections;
import java.util.List;

public final class SessionJoinRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:join";

    @X4.b_2("capabilities")
    private final List<String> capabilities = Collections.emptyList();

    /**
     * Fixed at 5 * 60 * 1000 = 300000, the same figure the heartbeat uses for its duration.
     */
    @X4.b_2("expire")
    private final int expire = 5 * 60 * 1000;

    @X4.b_2("locales")
    private final List<String> locales;

    @X4.b_2("storage")
    private final boolean storage = true;

    @X4.b_2("sync")
    private final boolean sync = true;

    @X4.b_2("timezone")
    private final int timezone;

    @X4.b_2("useragent")
    private final String useragent;

    @X4.b_2("session_id")
    private final String sessionId;

    /**
     * Only sessionId comes from the caller. capabilities is always empty, and storage and sync are
     * always true.
     */
    public SessionJoinRequest(String sessionId) {
        super();

        locales = SdkUtils.getLocaleTagsWithCountry();
        timezone = SdkUtils.getTimezoneOffsetMinutes();
        useragent = SdkUtils.getUserAgent();
        eventName = NAME;
        this.sessionId = sessionId;
    }
}
