// Stands in for the fingerprint SDK's lazy providers (not served here), on Kotlin's lazy (served:
// kotlin-stdlib).
package providers;

import core.LazyValue;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * A value read once, on first use.
 */
public final class Provider implements LazyValue {

    private final Lazy<Object> lazy;

    public Provider(Function0<Object> reader) {
        lazy = LazyKt.lazy(reader);
    }

    @Override
    public Object get() {
        return lazy.getValue();
    }
}
