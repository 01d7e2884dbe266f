// Stands in for media3's MediaSourceList.MediaSourceHolder (package-private in
// androidx.media3:media3-exoplayer 1.5.1): one playlist entry and the timeline it last had.
package dispatch;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * A playlist entry's media source and its current timeline.
 */
public final class SourceHolder {
    /** The entry's source. */
    public final MediaSource mediaSource;
    /** The timeline the playback thread last reported for it. */
    public Timeline currentTimeline;

    public SourceHolder(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        currentTimeline = Timeline.EMPTY;
    }
}
