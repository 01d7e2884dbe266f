package media.source;

/**
 * Receives preparation and loading requests from a MediaPeriod.
 */
public interface MediaPeriodCallback {
    void onPrepared(MediaPeriod mediaPeriod);
    void continueLoadingRequested(SequenceLoader source);
}
