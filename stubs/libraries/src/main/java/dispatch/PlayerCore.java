// Stands in for media3's ExoPlayerImpl as R8 left it (androidx.media3:media3-exoplayer 1.5.1
// keeps these fields private): the state that dispatch/TaskRunner case 0 updates when the playback
// thread reports, and the listeners and analytics that cases 4, 11 and 12 send to.
package dispatch;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's view of its playback: the info last applied, the operations still waiting for the
 * playback thread's acknowledgement, and the playlist's source holders.
 */
public final class PlayerCore {
    /** Operations sent to the playback thread and not yet acknowledged. */
    public int pendingOperationAcks;
    /** Whether an update of the current batch reported a position discontinuity. */
    public boolean pendingDiscontinuity;
    /** The reason of the last discontinuity reported in the current batch. */
    public int pendingDiscontinuityReason;
    /** The playback info last applied. */
    public PlaybackState playbackInfo;
    /** The window index shown while operations are pending, or C.INDEX_UNSET. */
    public int maskingWindowIndex = C.INDEX_UNSET;
    /** The position shown while operations are pending. */
    public long maskingWindowPositionMs;
    /** One holder per media source of the playlist. */
    public final List<Object> mediaSourceHolders = new ArrayList<>();
    /** A period reused for lookups. */
    public final Timeline.Period period = new Timeline.Period();
    /** The player's listeners. */
    public final ListenerSet<Player.Listener> listeners;
    /** The analytics that playback events are sent to. */
    public final PlayerAnalytics analytics;
    /** Position of the last reported discontinuity, in microseconds. */
    public long discontinuityPositionUs = C.TIME_UNSET;

    /**
     * @param playbackInfo the info the player starts with
     * @param looper       the looper the listeners are told on
     */
    public PlayerCore(PlaybackState playbackInfo, Looper looper) {
        this.playbackInfo = playbackInfo;
        // Listeners get null as the player in onEvents, where ExoPlayer passes itself.
        listeners = new ListenerSet<>(looper, Clock.DEFAULT, (listener, flags) -> listener.onEvents(null, new Player.Events(flags)));
        analytics = new PlayerAnalytics(this, looper);
    }

    /**
     * Applies new playback info and tells the listeners of what changed.
     *
     * @param info                    the new info
     * @param timelineChangeReason    why the timeline changed
     * @param positionDiscontinuity   whether the position jumped
     * @param discontinuityReason     why it jumped
     * @param discontinuityPositionUs where it jumped to, in the window
     * @param mediaItemTransition     the media item transition reason, or C.INDEX_UNSET
     */
    public void updatePlaybackInfo(PlaybackState info, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int mediaItemTransition) {
        // Only timeline and discontinuity events go out and mediaItemTransition is ignored, where
        // ExoPlayer also tells of media item transitions.
        PlaybackState old = playbackInfo;
        playbackInfo = info;
        if (!old.timeline.equals(info.timeline)) {
            listeners.queueEvent(Player.EVENT_TIMELINE_CHANGED, l -> l.onTimelineChanged(info.timeline, timelineChangeReason));
        }
        if (positionDiscontinuity) {
            this.discontinuityPositionUs = discontinuityPositionUs;
            listeners.queueEvent(Player.EVENT_POSITION_DISCONTINUITY, l -> l.onPositionDiscontinuity(discontinuityReason));
        }
        listeners.flushEvents();
    }
}
