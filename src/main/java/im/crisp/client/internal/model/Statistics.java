/*
 * Gson model holding a count and a mean; only the mean has a getter.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

public final class Statistics {
    @SerializedName("count")
    private int count;

    @SerializedName("mean")
    private long mean;

    public final long getMean() {
        return mean;
    }

}
