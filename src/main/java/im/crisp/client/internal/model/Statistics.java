package im.crisp.client.internal.model;

/**
 * Holds a count and a mean; only the mean is exposed.
 */
public final class Statistics {
    @X4.b_2("count")
    private int count;

    @X4.b_2("mean")
    private long mean;

    public final long getMean() {
        return mean;
    }

}
