// Stands in for media3's AudioRendererEventListener.EventDispatcher as R8 left it
// (androidx.media3:media3-exoplayer 1.5.1): a renderer's events, posted on the player's handler to
// the player's component listener.
package media;

import android.os.Handler;

/**
 * The handler a renderer's events are posted on, and the listener that takes them.
 */
public final class AudioEvents {
    /** The handler events are posted on, or null when nobody listens. */
    public final Handler handler;
    /** The player's component listener. */
    public final PlayerBridge bridge;

    public AudioEvents(Handler handler, PlayerBridge bridge) {
        this.handler = handler;
        this.bridge = bridge;
    }
}
