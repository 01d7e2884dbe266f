// Stands in for Kotlin's Lazy (served: kotlin-stdlib) under the name the files import.
package core;

/**
 * A value made on first use.
 */
public interface LazyValue {

    /**
     * The value, made on the first call.
     */
    Object get();
}
