// Stands in for the lambdas media3's DefaultAnalyticsCollector hands to its listener set
// (androidx.media3:media3-exoplayer 1.5.1): one analytics callback with its event time.
package dispatch;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

/**
 * An analytics callback, told to one listener.
 */
public interface AnalyticsEvent {
    /** Tells the listener of the event. */
    void send(AnalyticsListener listener, EventTime eventTime);
}
