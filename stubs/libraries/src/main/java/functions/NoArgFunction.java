// Stands in for Kotlin's Function0 (served: kotlin-stdlib) under the name the merged classes use.
package functions;

import kotlin.jvm.functions.Function0;

/**
 * A function of no arguments: invoke() gives its value.
 */
public interface NoArgFunction extends Function0<Object> {
}
