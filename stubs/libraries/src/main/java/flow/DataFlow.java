// Stands in for a Kotlin Flow (kotlinx-coroutines) under the name the merged classes use.
package flow;

/**
 * The values of a store as they change; latest() is the current one.
 */
public interface DataFlow {

    /**
     * The current value.
     */
    Object latest();
}
