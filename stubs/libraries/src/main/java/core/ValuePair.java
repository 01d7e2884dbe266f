// Stands in for Kotlin's Pair (served: kotlin-stdlib, whose members are getters) under the name the
// merged classes use.
package core;

/**
 * Two values.
 */
public final class ValuePair {

    public final Object first;

    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
