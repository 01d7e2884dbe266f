package media.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;

/**
 * A timeline whose windows show another media item (ExoPlayer 2.19.1 has no such class).
 */
public final class ItemUpdatedTimeline extends ForwardingTimeline {

    /** The item every window shows. */
    public final MediaItem mediaItem;

    public ItemUpdatedTimeline(Timeline timeline, MediaItem mediaItem) {
        super(timeline);
        this.mediaItem = mediaItem;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        super.getWindow(windowIndex, window, defaultPositionProjectionUs);
        window.mediaItem = mediaItem;
        window.tag = mediaItem.localConfiguration != null ? mediaItem.localConfiguration.tag : null;
        return window;
    }
}
