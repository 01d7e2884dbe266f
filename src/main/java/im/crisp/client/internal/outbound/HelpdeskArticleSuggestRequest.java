/*
 * Outbound helpdesk article suggestion for a partial term: the public constructor chains to the
 * private one for the fixed sender and event name, then stamps the current date and wraps the
 * fragment with the first locale tag in a SuggestQuery.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.Date;
import java.util.List;

public final class HelpdeskArticleSuggestRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "helpdesk:article:suggest";

    @SerializedName("from")
    private final String from;

    /**
     * The creation date is sent under the id key.
     */
    @SerializedName("id")
    private Date timestamp;

    @SerializedName("suggest")
    private SuggestQuery suggest;

    /**
     * Shared setup reached only through this() from the public constructor.
     */
    private HelpdeskArticleSuggestRequest() {
        super();

        from = "visitor";
        eventName = NAME;
    }

    public HelpdeskArticleSuggestRequest(String part) {
        this();

        timestamp = new Date();
        suggest = new SuggestQuery(part);
    }

    public final static class SuggestQuery {

        @SerializedName("part")
        private final String part;

        @SerializedName("locale")
        private final String locale;

        private SuggestQuery(String stub) {
            part = stub;
            // Takes the first locale tag, or null when the list is empty; for example, [de-DE]
            // gives de-DE.
            List<String> localeTags = SdkUtils.getLocaleTagsWithCountry();
            locale = localeTags.isEmpty() ? null : localeTags.get(0);
        }
    }
}
