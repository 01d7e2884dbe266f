package media.source;

import dispatch.SeekSettings;

import trackselection.TrackChoice;

/**
 * A period that must be prepared before tracks are selected and positions are read.
 */
public interface MediaPeriod extends SequenceLoader {
    void prepare(MediaPeriodCallback callback, long positionUs);
    void maybeThrowPrepareError();
    TrackGroupList getTrackGroups();
    long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags, SampleReader[] streams, boolean[] streamResetFlags, long positionUs);
    void discardBuffer(long positionUs);
    long seekToUs(long positionUs);
    long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekParameters);
    long getBufferedPositionUs();
}
