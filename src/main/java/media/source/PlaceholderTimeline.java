/*
 * Stands in for a timeline that is not yet known: one dynamic, non-seekable window flagged as a
 * placeholder that holds the given media item, and one period of unset duration whose uid is
 * MaskingTimeline.DUMMY_UID. MaskingMediaSource uses it until the child source reports a real
 * timeline.
 */
package media.source;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.AdPlaybackState;

public final class PlaceholderTimeline extends Timeline {
    public final MediaItem mediaItem;

    public PlaceholderTimeline(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override public int getIndexOfPeriod(Object uid) {
        // An identity comparison: only the DUMMY_UID object itself maps to index 0, and an equal
        // but different object does not.
        return uid == MaskingTimeline.DUMMY_UID ? 0 : C.INDEX_UNSET;
    }

    /**
     * The index is ignored, so every index gives the same period; ids are filled in only when
     * setIds is true. The remaining values are window index 0, unset duration, offset 0 in the
     * window, no ads and placeholder.
     */
    @Override public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        period.set(
                setIds ? 0 : null,
                setIds ? MaskingTimeline.DUMMY_UID : null,
                0,
                C.TIME_UNSET,
                0,
                AdPlaybackState.NONE,
                true);
        return period;
    }

    @Override public int getWindowCount() {
        return 1;
    }

    @Override public Object getUidOfPeriod(int periodIndex) {
        return MaskingTimeline.DUMMY_UID;
    }

    /**
     * The index and the projection are ignored, so every call gives the same window.
     */
    @Override public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        // Uid, item, no manifest, start times unset, not seekable, dynamic, no live
        // configuration, default position 0, duration unset, one period, starting at 0.
        window.set(
                Window.SINGLE_WINDOW_UID, mediaItem, null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET,
                false,
                true,
                null,
                0L,
                C.TIME_UNSET, 0, 0, 0L);
        // The placeholder flag is set after set() so the window is marked as a placeholder.
        window.isPlaceholder = true;
        return window;
    }

    @Override public int getPeriodCount() {
        return 1;
    }
}
