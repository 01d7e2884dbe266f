// Stands in for the fingerprint SDK's system readings (not served here).
package app.device;

import android.content.Context;

/**
 * Reads memory and device checks through the context.
 */
public final class SystemStats {

    public final Context context;

    public SystemStats(Context context) {
        this.context = context;
    }
}
