package media.source;

import playback.AdLayout;
import playback.PlaybackItem;
import playback.PlaybackTimeline;
import playback.TimelinePeriod;
import playback.TimelineWindow;

/**
 * Placeholder with exactly one window and one period, reported until a real timeline is known. Its
 * only period uid is MaskingTimeline.DUMMY_UID.
 */
public final class PlaceholderTimeline extends PlaybackTimeline {
    public final PlaybackItem mediaItem;

    public PlaceholderTimeline(PlaybackItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override public int getIndexOfPeriod(Object uid) {
        // Compared by identity, so only that exact DUMMY_UID instance is found. Every other uid
        // gives -1.
        return uid == MaskingTimeline.DUMMY_UID ? 0 : -1;
    }

    @Override public TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        // With setIds false, both the id and the uid are left null.
        period.set(
                setIds ? 0 : null,
                setIds ? MaskingTimeline.DUMMY_UID : null,
                0,
                -9223372036854775807L,
                0,
                AdLayout.NONE,
                true);
        return period;
    }

    @Override public int getWindowCount() {
        return 1;
    }

    @Override public Object getUidOfPeriod(int periodIndex) {
        // The index is ignored because there is only one period.
        return MaskingTimeline.DUMMY_UID;
    }

    @Override public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        window.set(
                mediaItem,
                false,
                true,
                null,
                0L,
                -9223372036854775807L);
        // Marks the window as a placeholder rather than real content.
        window.isPlaceholder = true;
        return window;
    }

    @Override public int getPeriodCount() {
        return 1;
    }
}
