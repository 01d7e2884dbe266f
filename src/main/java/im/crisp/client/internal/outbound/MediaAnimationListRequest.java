/*
 * Outbound request listing media animations: the public constructor sets the sender and event name
 * through this(), stamps the date, and builds a first-page query from the search term.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.OutboundEvent;

import java.util.Date;

public final class MediaAnimationListRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "media:animation:list";

    @SerializedName("from")
    private final String from;

    @SerializedName("id")
    private Date timestamp;

    @SerializedName("list")
    private AnimationListQuery list;

    private MediaAnimationListRequest() {
        super();

        from = "visitor";
        eventName = NAME;
    }

    public MediaAnimationListRequest(String searchTerm) {
        this();

        timestamp = new Date();
        // An empty term becomes a null query, so "" sends no term while "cat" stays "cat"; a null
        // term throws on length().
        list = new AnimationListQuery(searchTerm.length() > 0 ? searchTerm : null);
    }

    public final static class AnimationListQuery {

        @SerializedName("page")
        private final int page = 1;

        @SerializedName("query")
        private final String query;

        private AnimationListQuery(String query) {
            this.query = query;
        }
    }
}
