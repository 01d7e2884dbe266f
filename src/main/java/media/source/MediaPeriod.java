/*
 * Declares the work a media period does on top of SequenceableLoader: asynchronous preparation
 * reported through a MediaPeriodCallback, listing track groups and turning track selections into
 * sample streams, discarding buffer, seeking with seek parameters, and reporting the buffered
 * position, with all positions in microseconds.
 */
package media.source;

import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SequenceableLoader;
import androidx.media3.exoplayer.source.TrackGroupArray;

import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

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
