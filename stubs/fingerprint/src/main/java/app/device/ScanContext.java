// Stands in for the fingerprint SDK's scan context (not served here).
package app.device;

import state.StateHolder;
import transport.Callbacks;

/**
 * What a fingerprint request works with: its state, its transport and the scan.
 */
public final class ScanContext {

    public final StateHolder config;

    public final Callbacks callbacks;

    public final ScanParams reader;

    public ScanContext(StateHolder config, Callbacks callbacks, ScanParams reader) {
        this.config = config;
        this.callbacks = callbacks;
        this.reader = reader;
    }
}
