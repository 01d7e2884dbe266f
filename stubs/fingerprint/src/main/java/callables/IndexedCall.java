// Stands in for a call of the fingerprint SDK (not served here).
package callables;

import kotlin.jvm.functions.Function0;
import metrics.ModeCollector;

/**
 * Mode 2: the kinds of the displays that a collector (target) sees.
 */
public final class IndexedCall implements Function0<Object> {

    private final Object target;

    public IndexedCall(int mode, Object target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ((ModeCollector) target).collect();
    }
}
