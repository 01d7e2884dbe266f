// Stands in for media3's PlaybackInfo (package-private in androidx.media3:media3-exoplayer 1.5.1):
// the playback state that the playback thread hands to the player.
package dispatch;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/**
 * A timeline, the playing period in it and the positions in that period.
 */
public final class PlaybackState {
    /** The playlist's timeline. */
    public final Timeline timeline;
    /** The playing period. */
    public final MediaPeriodId periodId;
    /** Where playback of the period started, in microseconds. */
    public final long startPositionUs;
    /** The position in the period, in microseconds. */
    public final long positionUs;

    public PlaybackState(Timeline timeline, MediaPeriodId periodId, long startPositionUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.positionUs = positionUs;
    }
}
