/*
 * Tests a masking media source that shows a placeholder timeline for its child's item until the
 * child reports a real one. HeldSource is a real silence source whose timeline is kept back until
 * the test calls publish(). prepare() registers a listener that records every timeline the masking
 * source reports. Each test then calls createPeriod, publish and updateMediaItem in a set order,
 * and checks the uids, positions and media items seen by the masking source and by the child.
 */
package media.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MaskingMediaPeriod;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.SilenceMediaSource;
import androidx.media3.exoplayer.source.WrappingMediaSource;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MaskingMediaSource on media3, around a child that reports its timeline on demand. */
@RunWith(RobolectricTestRunner.class)
public final class MaskingMediaSourceTest {

    /** A real SilenceMediaSource whose timeline is held back until publish(). */
    private static final class HeldSource extends WrappingMediaSource {
        /**
         * Every period id the child was asked to create, in order, so tests can see which uid
         * reached it.
         */
        final List<MediaPeriodId> created = new ArrayList<>();
        final List<MediaPeriod> released = new ArrayList<>();
        /**
         * The child's real timeline, kept here instead of being passed up until publish() is
         * called.
         */
        Timeline held;
        boolean prepared;

        HeldSource() {
            super(new SilenceMediaSource(10_000_000));
        }

        /**
         * Records when preparation happens, so a test can tell whether the child was prepared at
         * once or only when a period was asked for.
         */
        @Override protected void prepareSourceInternal() {
            prepared = true;
            super.prepareSourceInternal();
        }

        /**
         * Not calling super keeps the timeline from the masking source; it stays on the
         * placeholder until publish().
         */
        @Override protected void onChildSourceInfoRefreshed(Timeline timeline) {
            held = timeline;
        }

        /**
         * Hands the stored timeline up, as the child would have done on its own.
         */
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

    /**
     * Each timeline the masking source reports to its caller, in order; an empty list means it has
     * reported nothing yet.
     */
    private final List<Timeline> shown = new ArrayList<>();
    private final Allocator allocator = new DefaultAllocator(true, 65536);

    private MaskingMediaSource prepare(HeldSource child) {
        // With true here, preparing the masking source leaves the child unprepared, as the first
        // test checks.
        MaskingMediaSource source = new MaskingMediaSource(child, true);
        // The caller is a listener that only collects timelines; no transfer listener is given.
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
        // Before the child's timeline exists, the only period uid handed out is the shared dummy
        // one.
        Object uid = source.timeline.getUidOfPeriod(0);
        assertSame(MaskingTimeline.DUMMY_UID, uid);

        // A period asked for now waits, and prepares the child.
        MaskingMediaPeriod period = (MaskingMediaPeriod) source.createPeriod(new MediaPeriodId(uid), allocator, 0);
        // The period is held as pending rather than created on the child, because the child has no
        // timeline to resolve the uid against yet.
        assertSame(period, source.pendingMediaPeriod);
        assertTrue(child.prepared);
        assertTrue(child.created.isEmpty());
        assertTrue(shown.isEmpty());
        boolean[] onPrepared = {false};
        // Preparing the pending period does not finish until a real period exists behind it.
        period.prepare(new MediaPeriod.Callback() {
            @Override public void onPrepared(MediaPeriod p) {
                onPrepared[0] = true;
            }

            @Override public void onContinueLoadingRequested(MediaPeriod p) {}
        }, 0);
        assertFalse(onPrepared[0]);

        // The timeline comes: it is shown, then the period is created on the child with the real uid.
        child.publish();
        // Publishing produces exactly one report to the caller.
        assertEquals(1, shown.size());
        Timeline real = shown.get(0);
        real.getWindow(0, window);
        assertFalse(window.isPlaceholder);
        assertEquals(10_000_000, window.durationUs);
        // The shown timeline maps the handed-out dummy uid to period index 0, so ids the player
        // already holds stay valid.
        assertSame(uid, real.getUidOfPeriod(0));
        assertEquals(0, real.getIndexOfPeriod(uid));
        assertEquals(1, child.created.size());
        Object childUid = child.created.get(0).periodUid;
        // The child received its own uid, not the dummy one: the masking source translates between
        // the two.
        assertNotSame(uid, childUid);
        assertSame(childUid, child.held.getUidOfPeriod(0));
        assertTrue(onPrepared[0]);
        assertEquals(1, period.getTrackGroups().length);
        // Mapping the child's id back gives the dummy uid the caller knows.
        assertSame(uid, source.getMediaPeriodIdForChildMediaPeriodId(child.created.get(0)).periodUid);

        // Later periods with the handed-out uid go straight to the child's period.
        source.createPeriod(new MediaPeriodId(uid), allocator, 0);
        // Once the timeline is known, a new request goes straight to the child, with the uid
        // translated to the child's.
        assertEquals(2, child.created.size());
        assertSame(childUid, child.created.get(1).periodUid);

        // Releasing the pending period clears it and releases the child period behind it once.
        source.releasePeriod(period);
        assertNull(source.pendingMediaPeriod);
        assertEquals(1, child.released.size());
    }

    @Test
    public void pendingPositionPastTheEndIsClamped() {
        HeldSource child = new HeldSource();
        MaskingMediaSource source = prepare(child);
        // The start position, 12 s, lies past the 10 s of silence.
        MaskingMediaPeriod period = source.createPeriod(new MediaPeriodId(MaskingTimeline.DUMMY_UID), allocator, 12_000_000);
        child.publish();
        // It is clamped to one microsecond before the end: 10_000_000 − 1 = 9_999_999.
        assertEquals(9_999_999, period.getPreparePositionOverrideUs());
    }

    @Test
    public void updateMediaItemShowsTheNewItemAndReachesTheChild() {
        HeldSource child = new HeldSource();
        MaskingMediaSource source = prepare(child);
        MediaItem item = new MediaItem.Builder().setMediaId("other").build();
        Timeline.Window window = new Timeline.Window();

        // Before the child prepares: the placeholder shows the new item, and the child has it.
        source.updateMediaItem(item);
        // The placeholder window now carries the new item.
        source.timeline.getWindow(0, window);
        assertTrue(window.isPlaceholder);
        assertSame(item, window.mediaItem);
        assertSame(item, child.getMediaItem());

        // The child's timeline, made when it prepares, shows the new item.
        source.createPeriod(new MediaPeriodId(MaskingTimeline.DUMMY_UID), allocator, 0);
        // The child prepares on the period request; publishing then reports a timeline built with
        // the updated item.
        child.publish();
        assertSame(item, shown.get(0).getWindow(0, window).mediaItem);

        // After it: the shown timeline keeps the handed-out uid, and the child takes the item too.
        MediaItem next = new MediaItem.Builder().setMediaId("next").build();
        // This update comes after the real timeline exists.
        source.updateMediaItem(next);
        source.timeline.getWindow(0, window);
        assertFalse(window.isPlaceholder);
        assertSame(next, window.mediaItem);
        // The period uid stays the dummy one, so the new item does not invalidate periods already
        // handed out.
        assertSame(MaskingTimeline.DUMMY_UID, source.timeline.getUidOfPeriod(0));
        assertSame(next, child.getMediaItem());
    }
}
