// Stands in for Kotlin's Function2 (served: kotlin-stdlib) under the name the merged classes use.
package functions;

import kotlin.jvm.functions.Function2;

/**
 * A suspending change of a value: invoke(value, continuation) gives the new value.
 */
public interface Transform extends Function2<Object, Object, Object> {
}
