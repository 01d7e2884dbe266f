package im.crisp.client.internal.model;

/**
 * Stars and comment are stored as given, with no range check.
 */
public final class Rating {
    @X4.b_2("stars")
    private int stars;

    @X4.b_2("comment")
    private String comment;

    public Rating(final int stars, final String comment) {
        this.stars = stars;
        this.comment = comment;
    }
}
