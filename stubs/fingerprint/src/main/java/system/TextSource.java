// Stands in for the fingerprint SDK's text readings (not served here).
package system;

import android.content.Context;

/**
 * Reads the device's time zone and locale through the context.
 */
public final class TextSource {

    public final Context context;

    public TextSource(Context context) {
        this.context = context;
    }
}
