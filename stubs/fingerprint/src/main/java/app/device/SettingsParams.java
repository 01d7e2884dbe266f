// Stands in for the fingerprint SDK's request timings (not served here).
package app.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When a request collected its parameters, and when each attempt started and ended (ms), by the
 * attempt's index.
 */
public final class SettingsParams {

    public Long collectStart;

    public Long collectEnd;

    public final Map<Integer, Long> attemptStarts = new ConcurrentHashMap<>();

    public final Map<Integer, Long> attemptEnds = new ConcurrentHashMap<>();
}
