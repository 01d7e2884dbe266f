/*
 * Pairs a star count with a comment text, which Gson writes under the stars and comment keys.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

public final class Rating {
    @SerializedName("stars")
    private int stars;

    @SerializedName("comment")
    private String comment;

    public Rating(final int stars, final String comment) {
        this.stars = stars;
        this.comment = comment;
    }
}
