// Stands in for Kotlin's Lambda (served: kotlin-stdlib) under the name the merged classes use.
package runtime;

import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin lambda of a given arity, handed on to Lambda.
 */
public abstract class ArityLambda extends Lambda<Object> {

    protected ArityLambda(int arity) {
        super(arity);
    }
}
