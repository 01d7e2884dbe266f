/*
 * Outbound helpdesk article search: the public constructor chains to the private one for the fixed
 * sender and event name, then stamps the current date and wraps the term with the device's first
 * locale tag in a SearchQuery.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.Date;
import java.util.List;

public final class HelpdeskArticleSearchRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "helpdesk:article:search";

    @SerializedName("from")
    private final String from;

    /**
     * The creation date is sent under the id key.
     */
    @SerializedName("id")
    private Date timestamp;

    @SerializedName("search")
    private SearchQuery search;

    /**
     * Shared setup reached only through this() from the public constructor.
     */
    private HelpdeskArticleSearchRequest() {
        super();

        from = "visitor";
        eventName = NAME;
    }

    public HelpdeskArticleSearchRequest(String term) {
        this();

        timestamp = new Date();
        search = new SearchQuery(term);
    }

    public final static class SearchQuery {

        @SerializedName("query")
        private final String query;

        @SerializedName("locale")
        private final String locale;

        private SearchQuery(String term) {
            query = term;
            // Takes the first locale tag, or null when there is none; for example, tags [fr-FR,
            // en-US] give fr-FR.
            List<String> localeTags = SdkUtils.getLocaleTagsWithCountry();
            locale = localeTags.isEmpty() ? null : localeTags.get(0);
        }
    }
}
