// Stands in for the R8-merged media3 lambda that tells player listeners of a new video size
// (androidx.media3:media3-exoplayer 1.5.1).
package dispatch;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;

/**
 * Tells a player listener of the video's new size.
 */
public final class VideoSizeEvent implements ListenerSet.Event<Player.Listener> {
    private final VideoSize size;

    public VideoSizeEvent(VideoSize size) {
        this.size = size;
    }

    @Override
    public void invoke(Player.Listener listener) {
        listener.onVideoSizeChanged(size);
    }
}
