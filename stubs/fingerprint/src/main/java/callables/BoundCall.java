// Stands in for two calls of the fingerprint SDK (not served here), one class in the bundling app.
package callables;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import sources.DataSource;

/**
 * Mode 2 looks an identifier (second) up in a store (first); mode 3 writes a request's parameters
 * (first, taken from the scan second) as JSON.
 */
public final class BoundCall implements Function0<Object> {

    private final Object first;

    private final int mode;

    private final Object second;

    public BoundCall(Object first, int mode, Object second) {
        this.first = first;
        this.mode = mode;
        this.second = second;
    }

    @Override
    public Object invoke() {
        return mode == 2 ? ((DataSource) first).lookup((String) second) : new Gson().toJson(first);
    }
}
