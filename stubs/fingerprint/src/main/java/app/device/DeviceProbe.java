// Stands in for the fingerprint SDK's request defaults (not served here).
package app.device;

import java.util.Collections;
import java.util.Map;

/**
 * The empty header and query maps of a request that adds none.
 */
public final class DeviceProbe {

    /**
     * No headers.
     */
    public static final Map<String, String> EMPTY_A = Collections.emptyMap();

    /**
     * No query parameters.
     */
    public static final Map<String, String> EMPTY_B = Collections.emptyMap();

    private DeviceProbe() {
    }
}
