// Stands in for media3's NetworkTypeObserver.Listener under the name R8 gave its call
// (androidx.media3:media3-common 1.5.1).
package listeners;

import androidx.media3.common.util.NetworkTypeObserver;

/**
 * A listener of the network type.
 */
public interface IntCallback extends NetworkTypeObserver.Listener {
    /** Hands the network type on to onNetworkTypeChanged. */
    default void onValue(int value) {
        onNetworkTypeChanged(value);
    }
}
