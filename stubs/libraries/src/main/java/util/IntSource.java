// Stands in for media3's NetworkTypeObserver under the name R8 gave it
// (androidx.media3:media3-common 1.5.1): hands on to the served observer.
package util;

import androidx.media3.common.util.NetworkTypeObserver;

/**
 * The device's current network type.
 */
public final class IntSource {
    private final NetworkTypeObserver observer;

    public IntSource(NetworkTypeObserver observer) {
        this.observer = observer;
    }

    /** @return the network type (a C.NETWORK_TYPE_* value) */
    public int current() {
        return observer.getNetworkType();
    }
}
