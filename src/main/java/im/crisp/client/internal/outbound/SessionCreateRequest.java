/*
 * Outbound session creation request: the constructor gathers device locale tags, timezone offset
 * and user agent from SdkUtils, reads the website id from the disk store, and attaches the
 * caller's token id.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.cache.DiskStore;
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

    @SerializedName("capabilities")
    private final List<String> capabilities;

    @SerializedName("locales")
    private final List<String> locales;

    @SerializedName("timezone")
    private final int timezone;

    @SerializedName("useragent")
    private final String useragent;

    @SerializedName("website_domain")
    private final String websiteDomain;

    @SerializedName("website_id")
    private final String websiteId;

    @SerializedName("token_id")
    private final String tokenId;

    public SessionCreateRequest(String tokenIdByUser) {
        super();

        // Announces only the call capability, unlike a session join, which announces none.
        capabilities = Collections.singletonList("call");
        locales = SdkUtils.getLocaleTagsWithCountry();
        // The offset is in minutes, as the helper's name states.
        timezone = SdkUtils.getTimezoneOffsetMinutes();
        useragent = SdkUtils.getUserAgent();
        // Fixed platform marker sent as the website domain.
        websiteDomain = "android";
        // Taken from the saved website rather than a parameter, so it needs an existing DiskStore
        // instance.
        websiteId = DiskStore.getExistingInstance().loadWebsite();
        eventName = NAME;
        // Token id comes straight from the caller and may be null.
        tokenId = tokenIdByUser;
    }
}
