package media.source;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ForwardingTimeline;

import java.util.Objects;

/**
 * The timeline a MaskingMediaSource shows: the wrapped timeline, with its first window and period
 * uids shown as the placeholder's (Window.SINGLE_WINDOW_UID and DUMMY_UID), so that uids handed
 * out before the real timeline came still find the same period. media3 keeps its own
 * MaskingTimeline private to its MaskingMediaSource.
 */
public final class MaskingTimeline extends ForwardingTimeline {

    /** The period uid of the placeholder, shown in place of replacedPeriodUid. */
    public static final Object DUMMY_UID = new Object();

    /** The timeline shown, with the replaced uids. */
    public final Timeline wrappedTimeline;
    /** The wrapped timeline's window uid shown as Window.SINGLE_WINDOW_UID, or null. */
    public final Object replacedWindowUid;
    /** The wrapped timeline's period uid shown as DUMMY_UID, or null. */
    public final Object replacedPeriodUid;

    /**
     * wrappedTimeline and the inherited timeline field are the same object. Either replaced uid
     * may be null.
     */
    public MaskingTimeline(Timeline timeline, Object replacedWindowUid, Object replacedPeriodUid) {
        super(timeline);
        this.wrappedTimeline = timeline;
        this.replacedWindowUid = replacedWindowUid;
        this.replacedPeriodUid = replacedPeriodUid;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (Objects.equals(window.uid, replacedWindowUid)) {
            window.uid = Window.SINGLE_WINDOW_UID;
        }
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        timeline.getPeriod(periodIndex, period, setIds);
        // Period uids are only filled in when setIds is true, so the swap is made only then.
        if (setIds && Objects.equals(period.uid, replacedPeriodUid)) {
            period.uid = DUMMY_UID;
        }
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // DUMMY_UID maps back to the real uid only once one was replaced. With replacedPeriodUid
        // null, DUMMY_UID is looked up as it is.
        return timeline.getIndexOfPeriod(
                DUMMY_UID.equals(uid) && replacedPeriodUid != null ? replacedPeriodUid : uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        Object uid = timeline.getUidOfPeriod(periodIndex);
        // Mirrors getPeriod and getIndexOfPeriod, so getIndexOfPeriod(getUidOfPeriod(i)) gives i
        // back for the replaced period too.
        return Objects.equals(uid, replacedPeriodUid) ? DUMMY_UID : uid;
    }
}
