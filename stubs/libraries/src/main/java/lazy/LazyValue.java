// Stands in for Kotlin's Lazy (served: kotlin-stdlib) under the name the merged classes use; they
// also take DataStore's preferences file producer as one.
package lazy;

/**
 * A value made when it is first asked for.
 */
public interface LazyValue {

    /**
     * The value.
     */
    Object get();
}
