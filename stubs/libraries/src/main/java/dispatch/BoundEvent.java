// Stands in for an R8-merged media3 analytics lambda (androidx.media3:media3-exoplayer 1.5.1)
// that holds its own event time, picked by index: 7 tells of a disabled video renderer.
package dispatch;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

/**
 * An analytics callback with the event time it was made with.
 */
public final class BoundEvent implements AnalyticsEvent {
    private final EventTime eventTime;
    private final DecoderCounters counters;
    private final int index;

    public BoundEvent(EventTime eventTime, DecoderCounters counters, int index) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.index = index;
    }

    @Override
    public void send(AnalyticsListener listener, EventTime dispatchTime) {
        if (index == 7) {
            listener.onVideoDisabled(eventTime, counters);
        }
    }
}
