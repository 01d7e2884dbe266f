// Stands in for media3's DefaultAnalyticsCollector as ExoPlayerImpl's component listener reaches
// it after R8 inlined it (androidx.media3:media3-exoplayer 1.5.1): it stamps events with the
// player's state and sends them to the analytics listeners.
package dispatch;

import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/**
 * The player's analytics listeners, with the period queue that tells which period is read.
 */
public final class PlayerAnalytics {
    /** The periods being played and read. */
    public final PeriodQueue queueTracker = new PeriodQueue();
    /** The analytics listeners. */
    public final ListenerSet<AnalyticsListener> listeners;
    private final PlayerCore player;

    PlayerAnalytics(PlayerCore player, Looper looper) {
        this.player = player;
        // Listeners are not told onEvents after a batch, unlike media3's collector.
        listeners = new ListenerSet<>(looper, Clock.DEFAULT, (listener, flags) -> { });
    }

    /**
     * @return the time of an event of the given period, stamped with the player's state
     */
    public EventTime eventTimeFor(MediaPeriodId periodId) {
        PlaybackState info = player.playbackInfo;
        Timeline timeline = info.timeline;
        int windowIndex = periodId == null || timeline.isEmpty()
                ? 0
                : timeline.getPeriodByUid(periodId.periodUid, player.period).windowIndex;
        long positionMs = info.positionUs / 1000;
        // The buffered duration is 0 here; media3 stamps the player's total buffered duration.
        return new EventTime(SystemClock.elapsedRealtime(), timeline, windowIndex, periodId, positionMs, timeline, windowIndex, info.periodId, positionMs, 0);
    }

    /**
     * Sends an event to every analytics listener.
     */
    public void dispatchEvent(EventTime eventTime, int eventFlag, AnalyticsEvent event) {
        listeners.sendEvent(eventFlag, listener -> event.send(listener, eventTime));
    }

    /** The period queue's ids that events are stamped with. */
    public static final class PeriodQueue {
        /** The period whose samples are read, or null. */
        public MediaPeriodId readingPeriodId;
    }
}
