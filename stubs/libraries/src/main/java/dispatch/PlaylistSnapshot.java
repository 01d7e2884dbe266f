// Stands in for media3's PlaylistTimeline (package-private in androidx.media3:media3-exoplayer
// 1.5.1): the playlist's timeline, the timelines of its sources one after another.
package dispatch;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.AbstractConcatenatedTimeline;
import androidx.media3.exoplayer.source.ShuffleOrder;

/**
 * The concatenation of one timeline per playlist entry, in playlist order.
 */
public final class PlaylistSnapshot extends AbstractConcatenatedTimeline {
    /** The entries' timelines. */
    public final Timeline[] timelines;
    private final int[] firstWindows;
    private final int[] firstPeriods;

    public PlaylistSnapshot(Timeline... timelines) {
        // This stub builds a fresh random DefaultShuffleOrder over the entry count, whereas
        // media3's PlaylistTimeline uses the shuffle order it is given.
        super(false, new ShuffleOrder.DefaultShuffleOrder(timelines.length));
        this.timelines = timelines;
        firstWindows = new int[timelines.length + 1];
        firstPeriods = new int[timelines.length + 1];
        for (int i = 0; i < timelines.length; i++) {
            firstWindows[i + 1] = firstWindows[i] + timelines[i].getWindowCount();
            firstPeriods[i + 1] = firstPeriods[i] + timelines[i].getPeriodCount();
        }
    }

    @Override protected int getChildIndexByPeriodIndex(int periodIndex) {
        return indexIn(firstPeriods, periodIndex);
    }

    @Override protected int getChildIndexByWindowIndex(int windowIndex) {
        return indexIn(firstWindows, windowIndex);
    }

    @Override protected int getChildIndexByChildUid(Object childUid) {
        return childUid instanceof Integer && (Integer) childUid < timelines.length ? (Integer) childUid : C_INDEX_UNSET;
    }

    @Override protected Timeline getTimelineByChildIndex(int childIndex) {
        return timelines[childIndex];
    }

    @Override protected int getFirstPeriodIndexByChildIndex(int childIndex) {
        return firstPeriods[childIndex];
    }

    @Override protected int getFirstWindowIndexByChildIndex(int childIndex) {
        return firstWindows[childIndex];
    }

    @Override protected Object getChildUidByChildIndex(int childIndex) {
        // Child uids here are the plain entry indexes; media3 uses each source holder's own uid
        // instead.
        return childIndex;
    }

    @Override public int getWindowCount() {
        return firstWindows[timelines.length];
    }

    @Override public int getPeriodCount() {
        return firstPeriods[timelines.length];
    }

    private static final int C_INDEX_UNSET = -1;

    private int indexIn(int[] firsts, int index) {
        int child = 0;
        while (firsts[child + 1] <= index) {
            child++;
        }
        return child;
    }
}
