package im.crisp.client.internal.outbound;

import im.crisp.client.internal.cache.CacheManager;
import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.Collections;
import java.util.List;

/**
 * Chat session creation request event.
 */
public final class SessionCreateRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:create";

    @X4.b_2("capabilities")
    private final List<String> capabilities;

    @X4.b_2("locales")
    private final List<String> locales;

    @X4.b_2("timezone")
    private final int timezone;

    @X4.b_2("useragent")
    private final String useragent;

    @X4.b_2("website_domain")
    private final String websiteDomain;

    @X4.b_2("website_id")
    private final String websiteId;

    @X4.b_2("token_id")
    private final String tokenId;

    /**
     * Every field except tokenId comes from the device or the cache at construction time. tokenId
     * is taken from the caller unchecked.
     */
    public SessionCreateRequest(String tokenIdByUser) {
        super();

        // capabilities is always the single entry "call", and websiteDomain is always "android".
        capabilities = Collections.singletonList("call");
        locales = SdkUtils.getLocaleTagsWithCountry();
        timezone = SdkUtils.getTimezoneOffsetMinutes();
        useragent = SdkUtils.getUserAgent();
        websiteDomain = "android";
        websiteId = CacheManager.getExistingInstance().loadWebsite();
        eventName = NAME;
        tokenId = tokenIdByUser;
    }
}
