// Stands in for two small functions of the fingerprint SDK (not served here), one class in the
// bundling app.
package app.device;

import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A UI mode's name, or the default HTTP user agent.
 */
public final class MapperLambda implements Function0<Object>, Function1<Object, Object> {

    /** Gives a UI mode's name in lower case. */
    public static final MapperLambda MODE_NAME = new MapperLambda();

    /** Gives the default HTTP user agent. */
    public static final MapperLambda DEFAULT_TEXT = new MapperLambda();

    private MapperLambda() {
    }

    @Override
    public Object invoke(Object mode) {
        return ((UiMode) mode).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public Object invoke() {
        return System.getProperty("http.agent");
    }
}
