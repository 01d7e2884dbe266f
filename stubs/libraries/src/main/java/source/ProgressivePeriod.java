// Stands in for media3's ProgressiveMediaPeriod (package-private in
// androidx.media3:media3-exoplayer 1.5.1): the part that takes the extractor's seek map on the
// loading thread's handler.
package source;

import androidx.media3.extractor.SeekMap;

/**
 * A progressive stream's period: its duration and seekability come from the extractor's seek map.
 */
public final class ProgressivePeriod {
    /** Tells the source of the period's duration and seekability. */
    public interface Listener {
        /** Called when the seek map gives new values. */
        void onSourceInfoRefreshed(long durationUs, boolean isSeekable);
    }

    private final Listener listener;
    /** The seek map applied last, or null. */
    public SeekMap seekMap;
    /** The period's duration, in microseconds, or unset. */
    public long durationUs = -9223372036854775807L;

    public ProgressivePeriod(Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes the seek map: its duration becomes the period's, and the source is told.
     */
    public void applySeekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
        durationUs = seekMap.getDurationUs();
        // Media3 tells the listener only once prepared; this stub always does.
        listener.onSourceInfoRefreshed(durationUs, seekMap.isSeekable());
    }
}
