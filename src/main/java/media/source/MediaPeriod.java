package media.source;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

/**
 * A period that must be prepared before tracks are selected and positions are read.
 */
public interface MediaPeriod extends SequenceableLoader {
    void prepare(MediaPeriodCallback callback, long positionUs);
    void maybeThrowPrepareError();
    TrackGroupArray getTrackGroups();
    long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);
    void discardBuffer(long positionUs);
    long seekToUs(long positionUs);
    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);
    long getBufferedPositionUs();
}
