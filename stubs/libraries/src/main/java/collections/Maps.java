// Stands in for Kotlin's map builder (served: kotlin-stdlib) under the name the files import.
package collections;

import java.util.Map;

import core.ValuePair;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Kotlin's map builder, handed on to MapsKt.
 */
public final class Maps {

    private Maps() {
    }

    /**
     * A map of the pairs' keys to their values, in order.
     */
    public static Map<Object, Object> of(ValuePair... pairs) {
        Pair<?, ?>[] kotlinPairs = new Pair<?, ?>[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            kotlinPairs[i] = new Pair<>(pairs[i].first, pairs[i].second);
        }
        return MapsKt.mapOf((Pair<Object, Object>[]) kotlinPairs);
    }
}
