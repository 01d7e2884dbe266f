package media.source;

import com.google.android.exoplayer2.source.SequenceableLoader;

/**
 * Receives preparation and loading requests from a MediaPeriod.
 */
public interface MediaPeriodCallback {
    void onPrepared(MediaPeriod mediaPeriod);
    void continueLoadingRequested(SequenceableLoader source);
}
