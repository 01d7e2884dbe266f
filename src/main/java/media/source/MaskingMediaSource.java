/*
 * Wraps a child media source and shows a masking timeline before the child has reported one, so
 * periods can be created early and bound to real child periods later. Until the first child
 * timeline arrives, createPeriod keeps one pending MaskingMediaPeriod and starts child
 * preparation. onChildSourceInfoRefreshed then builds the real timeline, maps the placeholder
 * period uid onto the child's period uid, adjusts the pending period's start position, publishes
 * the timeline and creates the child period. Period ids are translated in both directions through
 * replacedPeriodUid and MaskingTimeline.DUMMY_UID. releaseSourceInternal resets the preparation
 * flags so that the next preparation starts over.
 */
package media.source;

import android.util.Pair;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.Timeline.Period;
import androidx.media3.common.Timeline.Window;
import androidx.media3.exoplayer.source.MaskingMediaPeriod;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.TimelineWithUpdatedMediaItem;
import androidx.media3.exoplayer.source.WrappingMediaSource;

import androidx.media3.exoplayer.upstream.Allocator;

public final class MaskingMediaSource extends WrappingMediaSource {
    public final boolean useLazyPreparation;
    public final Window window;
    public final Period period;

    /**
     * Current masking timeline; every update builds a new MaskingTimeline and carries the replaced
     * window and period uids forward when a timeline was already known.
     */
    public MaskingTimeline timeline;
    /**
     * Period created before the first child timeline arrived; onChildSourceInfoRefreshed binds it
     * to a child period and releasePeriod clears it. Only the most recent such period is kept.
     */
    public MaskingMediaPeriod pendingMediaPeriod;
    /**
     * True once the child offered an initial timeline or has refreshed once; it decides whether
     * later timelines keep the existing uid mapping or fall back to placeholder uids.
     */
    public boolean hasInitialTimeline;
    /**
     * True from the first child refresh until release; it decides whether createPeriod can bind a
     * period at once or must leave it pending.
     */
    public boolean timelineSet;
    /**
     * Keeps prepareChildSource from being called a second time by createPeriod after
     * prepareSourceInternal or an earlier createPeriod has already called it.
     */
    public boolean prepareRequested;

    public MaskingMediaSource(MediaSource mediaSource, boolean useLazyPreparation) {
        super(mediaSource);
        // Lazy preparation is kept only for single-window sources. Otherwise prepareSourceInternal
        // prepares at once.
        this.useLazyPreparation = useLazyPreparation && mediaSource.isSingleWindow();
        window = new Window();
        period = new Period();
        // An initial timeline from the child is used with null replaced uids, so no period id
        // translation happens. Otherwise a one-window, one-period placeholder stands in, and its
        // DUMMY_UID period is later mapped to the child's first period.
        Timeline timeline = mediaSource.getInitialTimeline();
        if (timeline != null) {
            this.timeline = new MaskingTimeline(timeline, null, null);
            hasInitialTimeline = true;
        } else {
            MediaItem mediaItem = mediaSource.getMediaItem();
            this.timeline =
                    new MaskingTimeline(
                            new PlaceholderTimeline(mediaItem), Window.SINGLE_WINDOW_UID, MaskingTimeline.DUMMY_UID);
        }
    }

    /**
     * Shows mediaItem in the timeline and hands it on to the child, so that the child's next
     * timeline shows it too.
     */
    @Override
    public void updateMediaItem(MediaItem mediaItem) {
        // With a known timeline, only the media item is swapped in and the uid mapping is kept;
        // otherwise a fresh placeholder is built around the new item.
        if (hasInitialTimeline) {
            MaskingTimeline oldTimeline = timeline;
            timeline = new MaskingTimeline(new TimelineWithUpdatedMediaItem(timeline.wrappedTimeline, mediaItem), oldTimeline.replacedWindowUid, oldTimeline.replacedPeriodUid);
        } else {
            timeline =
                    new MaskingTimeline(
                            new PlaceholderTimeline(mediaItem), Window.SINGLE_WINDOW_UID, MaskingTimeline.DUMMY_UID);
        }
        // The child gets the new item after the local timeline has been rebuilt.
        mediaSource.updateMediaItem(mediaItem);
    }

    @Override
    public void prepareSourceInternal() {
        // With lazy preparation nothing happens here; the child is prepared when createPeriod is
        // first called.
        if (!useLazyPreparation) {
            prepareRequested = true;
            prepareChildSource();
        }
    }

    /**
     * Child refresh errors are not rethrown from this source; the override is empty.
     */
    @Override public void maybeThrowSourceInfoRefreshError() {}

    @Override public MaskingMediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MaskingMediaPeriod mediaPeriod = new MaskingMediaPeriod(id, allocator, startPositionUs);
        mediaPeriod.setMediaSource(mediaSource);
        // Once a timeline is known, a DUMMY_UID in the requested id is swapped for the child's
        // real period uid before the child period is created; any other uid passes through
        // unchanged.
        if (timelineSet) {
            MediaPeriodId idInSource =
                    id.copyWithPeriodUid(timeline.replacedPeriodUid != null && id.periodUid.equals(MaskingTimeline.DUMMY_UID) ? timeline.replacedPeriodUid : id.periodUid);
            mediaPeriod.createPeriod(idInSource);
        } else {
            // Before the first timeline the period waits here, and a second early call replaces
            // the earlier pending period.
            pendingMediaPeriod = mediaPeriod;
            if (!prepareRequested) {
                prepareRequested = true;
                prepareChildSource();
            }
        }
        return mediaPeriod;
    }

    @Override public void releasePeriod(MediaPeriod mediaPeriod) {
        // The cast assumes every period passed in came from createPeriod on this source.
        MaskingMediaPeriod maskingPeriod = (MaskingMediaPeriod) mediaPeriod;
        maskingPeriod.releasePeriod();
// Clearing the field keeps a later refresh from binding a period that has already been released.
if (mediaPeriod == pendingMediaPeriod) {
    pendingMediaPeriod = null;
}
    }

    @Override
    public void releaseSourceInternal() {
        // Resetting both flags sends the next preparation down the pre-timeline path again, while
        // the last timeline and hasInitialTimeline are kept as the mask.
        timelineSet = false;
        prepareRequested = false;
        super.releaseSourceInternal();
    }

    @Override
    public void onChildSourceInfoRefreshed(Timeline newTimeline) {
        MediaPeriodId idForMaskingPeriodPreparation = null;
        // On later refreshes the uid mapping is kept, and the pending period's prepare position is
        // clamped again against the new period durations.
        if (timelineSet) {
            MaskingTimeline oldTimeline = timeline;
            timeline = new MaskingTimeline(newTimeline, oldTimeline.replacedWindowUid, oldTimeline.replacedPeriodUid);
            if (pendingMediaPeriod != null) {
                updatePeriodPosition(pendingMediaPeriod.getPreparePositionOverrideUs());
            }
        } else if (newTimeline.isEmpty()) {
            timeline =
                    hasInitialTimeline
                            ? new MaskingTimeline(newTimeline, timeline.replacedWindowUid, timeline.replacedPeriodUid)
                            : new MaskingTimeline(
                                    newTimeline, Window.SINGLE_WINDOW_UID, MaskingTimeline.DUMMY_UID);
        } else {
            // First non-empty timeline: the start position is resolved in window 0, beginning from
            // its default position.
            Window window = this.window;
            newTimeline.getWindow(0, window);
            long defaultPositionUs = window.defaultPositionUs;
            Object windowUid = window.uid;
            long windowPositionUs = defaultPositionUs;
            // The pending period's requested position is turned into a window position through the
            // old masking timeline. Example: a period offset of 0 and a prepare position of
            // 5000000 give a window position of 5000000.
            if (pendingMediaPeriod != null) {
                Object oldPeriodUid = pendingMediaPeriod.id.periodUid;
                Period period = this.period;
                timeline.getPeriodByUid(oldPeriodUid, period);
                windowPositionUs = period.positionInWindowUs + pendingMediaPeriod.getPreparePositionUs();
                // Reads the old window with a projection of 0 to learn which default position the
                // pending period was created at.
                timeline.getWindow(0, window, 0L);
                // Keep the new default position when the old one was used.
                if (windowPositionUs == window.defaultPositionUs) {
                    windowPositionUs = defaultPositionUs;
                }
            }
            // Turns the window position into the uid of the period that holds it and the position
            // inside that period, in the new timeline.
            Pair<Object, Long> periodPositionUs =
                    newTimeline.getPeriodPositionUs(window, period, 0, windowPositionUs);
            Object periodUid = periodPositionUs.first;
            long periodPositionUsLong = periodPositionUs.second;
            // Without an earlier timeline, the placeholder window and period uids are now mapped
            // onto the real uids found here, so ids holding DUMMY_UID resolve to periodUid.
            timeline =
                    hasInitialTimeline
                            ? new MaskingTimeline(newTimeline, timeline.replacedWindowUid, timeline.replacedPeriodUid)
                            : new MaskingTimeline(
                                    newTimeline, windowUid, periodUid);
            // updatePeriodPosition returns false when the pending period's uid is not in the new
            // timeline; the period then stays unbound and no child period is created.
            if (pendingMediaPeriod != null && updatePeriodPosition(periodPositionUsLong)) {
                MediaPeriodId id = pendingMediaPeriod.id;
                idForMaskingPeriodPreparation =
                        id.copyWithPeriodUid(timeline.replacedPeriodUid != null && id.periodUid.equals(MaskingTimeline.DUMMY_UID) ? timeline.replacedPeriodUid : id.periodUid);
            }
        }
        // The new timeline is published before the pending period is bound to a child period.
        hasInitialTimeline = true;
        timelineSet = true;
        refreshSourceInfo(timeline);
        if (idForMaskingPeriodPreparation != null) {
            MaskingMediaPeriod mediaPeriod = pendingMediaPeriod;
            mediaPeriod.createPeriod(idForMaskingPeriodPreparation);
        }
    }

    /**
     * Reverse of the translation in createPeriod: the child's real period uid is reported as
     * DUMMY_UID, so ids match the ones made against the placeholder.
     */
    @Override public MediaPeriodId getMediaPeriodIdForChildMediaPeriodId(MediaPeriodId id) {
        Object adjustedId =
                timeline.replacedPeriodUid != null && timeline.replacedPeriodUid.equals(id.periodUid)
                        ? MaskingTimeline.DUMMY_UID
                        : id.periodUid;
        return id.copyWithPeriodUid(adjustedId);
    }

    // Clamps the pending period's prepare position to its duration; false if the period is not in the timeline.
    public boolean updatePeriodPosition(long positionUs) {
        // Callers check that pendingMediaPeriod is non-null before calling.
        MaskingMediaPeriod mediaPeriod = pendingMediaPeriod;
        int periodIndex = timeline.getIndexOfPeriod(mediaPeriod.id.periodUid);
        if (periodIndex == C.INDEX_UNSET) {
            return false;
        }
        timeline.getPeriod(periodIndex, period, false);
        long periodDurationUs = period.durationUs;
        // Example: with a duration of 10000000 and a position of 12000000, the override is
        // 9999999. A duration of 0 gives 0. A duration of C.TIME_UNSET is never clamped
        // against.
        mediaPeriod.overridePreparePositionUs(
                (periodDurationUs != C.TIME_UNSET && positionUs >= periodDurationUs)
                        ? Math.max(0, periodDurationUs - 1)
                        : positionUs);
        return true;
    }
}
