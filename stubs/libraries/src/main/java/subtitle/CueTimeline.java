// Stands in for media3's Subtitle (served: media3-extractor) in the form the merged classes use;
// media3's calls are handed on.
package subtitle;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;

import java.util.List;

/**
 * Cues with one event time.
 */
public interface CueTimeline extends Subtitle {

    /**
     * The time of event index.
     */
    long getPositionOffset(int index);

    /**
     * The index of the first event after time, or -1.
     */
    int sign(long time);

    /**
     * The cues shown at time.
     */
    List getList(long time);

    @Override
    default int getNextEventTimeIndex(long timeUs) {
        return sign(timeUs);
    }

    @Override
    default int getEventTimeCount() {
        return 1;
    }

    @Override
    default long getEventTime(int index) {
        return getPositionOffset(index);
    }

    @Override
    @SuppressWarnings("unchecked")
    default List<Cue> getCues(long timeUs) {
        return getList(timeUs);
    }
}
