// Stands in for an R8-merged media3 analytics lambda (androidx.media3:media3-exoplayer 1.5.1),
// picked by index: 21 tells of a disabled audio renderer with its decoder counters.
package dispatch;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

/**
 * An analytics callback stamped with the time it is dispatched at.
 */
public final class IndexedEvent implements AnalyticsEvent {
    private final int index;
    private final DecoderCounters counters;

    public IndexedEvent(int index, DecoderCounters counters) {
        this.index = index;
        this.counters = counters;
    }

    @Override
    public void send(AnalyticsListener listener, EventTime eventTime) {
        if (index == 21) {
            listener.onAudioDisabled(eventTime, counters);
        }
    }
}
