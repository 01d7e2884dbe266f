// Stands in for the fingerprint SDK's parameter sources (not served here).
package info;

/**
 * The sources that the scan's parameters are read from.
 */
public final class ParamSources {

    public final Object extra;

    public final Object stats;

    public final Object dispatcher;

    public final Object dataSource;

    public final Object textSource;

    public final Object lookup;

    public ParamSources(Object extra, Object stats, Object dispatcher, Object dataSource, Object textSource, Object lookup) {
        this.extra = extra;
        this.stats = stats;
        this.dispatcher = dispatcher;
        this.dataSource = dataSource;
        this.textSource = textSource;
        this.lookup = lookup;
    }
}
