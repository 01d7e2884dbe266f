// Stands in for the fingerprint SDK's text readings (not served here).
package app.device;

import java.util.TimeZone;

import kotlin.jvm.functions.Function0;
import system.TextSource;

/**
 * Reads mode 0 the time zone's id, mode 1 the first locale of the configuration.
 */
public final class TextLambda implements Function0<Object> {

    private final TextSource source;

    private final int mode;

    public TextLambda(TextSource source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        return mode == 0 ? TimeZone.getDefault().getID()
                : source.context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }
}
