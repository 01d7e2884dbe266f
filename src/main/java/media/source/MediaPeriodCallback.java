/*
 * Receives the notice that a MediaPeriod has finished preparing and its requests to continue
 * loading.
 */
package media.source;

import androidx.media3.exoplayer.source.SequenceableLoader;

public interface MediaPeriodCallback {
    void onPrepared(MediaPeriod mediaPeriod);
    void continueLoadingRequested(SequenceableLoader source);
}
