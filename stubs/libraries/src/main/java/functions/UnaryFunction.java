// Stands in for Kotlin's Function1 (served: kotlin-stdlib) under the name the files import.
package functions;

import kotlin.jvm.functions.Function1;

/**
 * A function of one argument.
 */
public interface UnaryFunction extends Function1<Object, Object> {
}
