// Stands in for an interface of the bundling app that the merged classes implement (not identified).
package widget;

/**
 * Tells its API version.
 */
public interface ErrorListener {

    /**
     * The version of the interface implemented.
     */
    int getApiVersion();
}
