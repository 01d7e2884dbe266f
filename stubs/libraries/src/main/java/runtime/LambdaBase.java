// Stands in for Kotlin's Lambda (served: kotlin-stdlib) under the name the files import.
package runtime;

import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin lambda of the given arity.
 */
public abstract class LambdaBase extends Lambda<Object> {

    protected LambdaBase(int arity) {
        super(arity);
    }
}
