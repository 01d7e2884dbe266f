package im.crisp.client.internal.outbound;

import im.crisp.client.internal.payload.OutboundEvent;

import java.util.Date;

public final class MediaAnimationListRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "media:animation:list";

    @X4.b_2("from")
    private final String from;

    @X4.b_2("id")
    private Date timestamp;

    @X4.b_2("list")
    private AnimationListQuery list;

    private MediaAnimationListRequest() {
        super();

        from = "visitor";
        eventName = NAME;
    }

    public MediaAnimationListRequest(String searchTerm) {
        this();

        timestamp = new Date();
        // An empty term is sent as a null query. A null term throws a NullPointerException on
        // length().
        list = new AnimationListQuery(searchTerm.length() > 0 ? searchTerm : null);
    }

    /**
     * page is always 1, so this request cannot ask for later pages.
     */
    public final static class AnimationListQuery {

        @X4.b_2("page")
        private final int page = 1;

        @X4.b_2("query")
        private final String query;

        private AnimationListQuery(String query) {
            this.query = query;
        }
    }
}
