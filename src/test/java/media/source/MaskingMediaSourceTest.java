package media.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.MaskingMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.source.WrappingMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MaskingMediaSource on ExoPlayer 2.19.1, around a child that reports its timeline on demand. */
@RunWith(RobolectricTestRunner.class)
public final class MaskingMediaSourceTest {

    /** A real SilenceMediaSource whose timeline is held back until publish(). */
    private static final class HeldSource extends WrappingMediaSource {
        final List<MediaPeriodId> created = new ArrayList<>();
        final List<MediaPeriod> released = new ArrayList<>();
        Timeline held;
        boolean prepared;

        HeldSource() {
            super(new SilenceMediaSource(10_000_000));
        }

        @Override protected void prepareSourceInternal() {
            prepared = true;
            super.prepareSourceInternal();
        }

        @Override protected void onChildSourceInfoRefreshed(Timeline timeline) {
            held = timeline;
        }

        void publish() {
            refreshSourceInfo(held);
        }

        @Override public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
            created.add(id);
            return super.createPeriod(id, allocator, startPositionUs);
        }

        @Override public void releasePeriod(MediaPeriod period) {
            released.add(period);
            super.releasePeriod(period);
        }
    }

    private final List<Timeline> shown = new ArrayList<>();
    private final Allocator allocator = new DefaultAllocator(true, 65536);

    private MaskingMediaSource prepare(HeldSource child) {
        MaskingMediaSource source = new MaskingMediaSource(child, true);
        source.prepareSource((s, timeline) -> shown.add(timeline), null, PlayerId.UNSET);
        return source;
    }

    @Test
    public void placeholderUntilTimelineThenPendingPeriodIsCreatedWithSameUid() {
        HeldSource child = new HeldSource();
        MaskingMediaSource source = prepare(child);
        Timeline.Window window = new Timeline.Window();

        // Placeholder for the child's item; lazy preparation: the child is not prepared yet.
        assertTrue(source.timeline.wrappedTimeline instanceof PlaceholderTimeline);
        source.timeline.getWindow(0, window);
        assertTrue(window.isPlaceholder);
        assertSame(child.getMediaItem(), window.mediaItem);
        assertFalse(child.prepared);
        Object uid = source.timeline.getUidOfPeriod(0);
        assertSame(MaskingTimeline.DUMMY_UID, uid);

        // A period asked for now waits, and prepares the child.
        MaskingMediaPeriod period = (MaskingMediaPeriod) source.createPeriod(new MediaPeriodId(uid), allocator, 0);
        assertSame(period, source.pendingMediaPeriod);
        assertTrue(child.prepared);
        assertTrue(child.created.isEmpty());
        assertTrue(shown.isEmpty());
        boolean[] onPrepared = {false};
        period.prepare(new MediaPeriod.Callback() {
            @Override public void onPrepared(MediaPeriod p) {
                onPrepared[0] = true;
            }

            @Override public void onContinueLoadingRequested(MediaPeriod p) {}
        }, 0);
        assertFalse(onPrepared[0]);

        // The timeline comes: it is shown, then the period is created on the child with the real uid.
        child.publish();
        assertEquals(1, shown.size());
        Timeline real = shown.get(0);
        real.getWindow(0, window);
        assertFalse(window.isPlaceholder);
        assertEquals(10_000_000, window.durationUs);
        assertSame(uid, real.getUidOfPeriod(0));
        assertEquals(0, real.getIndexOfPeriod(uid));
        assertEquals(1, child.created.size());
        Object childUid = child.created.get(0).periodUid;
        assertNotSame(uid, childUid);
        assertSame(childUid, child.held.getUidOfPeriod(0));
        assertTrue(onPrepared[0]);
        assertEquals(1, period.getTrackGroups().length);
        assertSame(uid, source.getMediaPeriodIdForChildMediaPeriodId(child.created.get(0)).periodUid);

        // Later periods with the handed-out uid go straight to the child's period.
        source.createPeriod(new MediaPeriodId(uid), allocator, 0);
        assertEquals(2, child.created.size());
        assertSame(childUid, child.created.get(1).periodUid);

        source.releasePeriod(period);
        assertNull(source.pendingMediaPeriod);
        assertEquals(1, child.released.size());
    }

    @Test
    public void pendingPositionPastTheEndIsClamped() {
        HeldSource child = new HeldSource();
        MaskingMediaSource source = prepare(child);
        MaskingMediaPeriod period = source.createPeriod(new MediaPeriodId(MaskingTimeline.DUMMY_UID), allocator, 12_000_000);
        child.publish();
        assertEquals(9_999_999, period.getPreparePositionOverrideUs());
    }

    @Test
    public void updateMediaItemShowsTheNewItem() {
        HeldSource child = new HeldSource();
        MaskingMediaSource source = prepare(child);
        MediaItem item = new MediaItem.Builder().setMediaId("other").build();
        Timeline.Window window = new Timeline.Window();

        source.updateMediaItem(item);
        source.timeline.getWindow(0, window);
        assertTrue(window.isPlaceholder);
        assertSame(item, window.mediaItem);

        source.createPeriod(new MediaPeriodId(MaskingTimeline.DUMMY_UID), allocator, 0);
        child.publish();
        source.updateMediaItem(item);
        source.timeline.getWindow(0, window);
        assertFalse(window.isPlaceholder);
        assertSame(item, window.mediaItem);
        assertSame(MaskingTimeline.DUMMY_UID, source.timeline.getUidOfPeriod(0));
    }
}
