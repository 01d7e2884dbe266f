/*
 * Runs TaskRunner in the roles media3 gives it on its player threads: applying a playback update
 * once every pending operation acknowledgement has arrived, delivering a PlayerMessage, forwarding
 * renderer events to analytics and player listeners, and passing on a seek map and a network type.
 * Each test builds the objects it needs, often a PlayerCore from player(), runs the runner
 * directly and compares the strings its listeners append to heard. Where a step is posted to a
 * handler, the test idles the main looper before the final check.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.SinglePeriodTimeline;
import androidx.media3.extractor.SeekMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import media.AudioEvents;
import media.PlayerBridge;
import media.SinkListener;
import media.SoundRenderer;
import source.ProgressivePeriod;

/** TaskRunner's media3 roles, run as the player's threads run them, on the served media3 1.5.1. */
@RunWith(RobolectricTestRunner.class)
public final class TaskRunnerMediaTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * A player whose state is the empty timeline at position 0, with its events on the main
     * looper; tests that need holders or listeners add them afterwards.
     */
    private PlayerCore player() {
        return new PlayerCore(new PlaybackState(Timeline.EMPTY, new MediaPeriodId(new Object()), 0, 0), Looper.getMainLooper());
    }

    @Test
    public void aPlaybackUpdateIsAppliedOnlyWhenItsBatchIsAcknowledged() {
        PlayerCore player = player();
        // One holder for each period of the two-timeline playlist built below, so that the applied
        // update can give each holder its own timeline.
        player.mediaSourceHolders.add(new SourceHolder(null));
        player.mediaSourceHolders.add(new SourceHolder(null));
        player.listeners.add(new Player.Listener() {
            @Override public void onTimelineChanged(Timeline timeline, int reason) {
                heard.add("timeline " + timeline.getPeriodCount());
            }

            @Override public void onPositionDiscontinuity(int reason) {
                heard.add("discontinuity " + reason);
            }
        });
        Timeline first = new SinglePeriodTimeline(10_000_000, true, false, false, null, MediaItem.EMPTY);
        Timeline second = new SinglePeriodTimeline(20_000_000, true, false, false, null, MediaItem.EMPTY);
        PlaylistSnapshot playlist = new PlaylistSnapshot(first, second);
        // The state points at the playlist's second period at 2,000,000 microseconds, which
        // becomes the discontinuity position once the state is applied.
        PlaybackState state = new PlaybackState(playlist, new MediaPeriodId(playlist.getUidOfPeriod(1)), 2_000_000, 2_000_000);
        // Two outstanding acknowledgements, and each update below carries one, so the count goes
        // 2, 1, 0 and only the second update reaches zero.
        player.pendingOperationAcks = 2;

        // The first of two acknowledgements keeps the old state but records its discontinuity.
        new TaskRunner(player, 0, new PlaybackUpdate(state, 1, true, Player.DISCONTINUITY_REASON_SEEK)).run();
        assertEquals(1, player.pendingOperationAcks);
        assertTrue(player.pendingDiscontinuity);
        assertSame(Timeline.EMPTY, player.playbackInfo.timeline);
        assertTrue(heard.isEmpty());

        // The last one applies it: each holder takes its own timeline, the discontinuity is told.
        new TaskRunner(player, 0, new PlaybackUpdate(state, 1, false, 0)).run();
        // At zero, the update's own state object replaces the old one.
        assertSame(state, player.playbackInfo);
        assertSame(first, ((SourceHolder) player.mediaSourceHolders.get(0)).currentTimeline);
        assertSame(second, ((SourceHolder) player.mediaSourceHolders.get(1)).currentTimeline);
        assertFalse(player.pendingDiscontinuity);
        assertEquals(2_000_000, player.discontinuityPositionUs);
        // The timeline change is told before the discontinuity, and the reason is the one held
        // from the first update, since the second carried none.
        assertEquals(List.of("timeline 2", "discontinuity " + Player.DISCONTINUITY_REASON_SEEK), heard);
    }

    @Test
    public void aMessageIsDeliveredAndMarkedProcessedEvenWhenItsTargetFails() throws Exception {
        // The messages get the looper of a separate thread because blockUntilDelivered refuses to
        // wait on that looper's own thread.
        HandlerThread thread = new HandlerThread("playback");
        thread.start();
        // send() hands the message to a sender that does nothing, so the message counts as sent
        // but only the runner passes it to the target.
        PlayerMessage delivered = new PlayerMessage(m -> { }, (type, payload) -> heard.add(type + " " + payload),
                Timeline.EMPTY, 0, Clock.DEFAULT, thread.getLooper()).setType(7).setPayload("volume").send();
        new TaskRunner(null, 1, delivered).run();
        assertEquals(List.of("7 volume"), heard);
        // The runner marks the message processed and delivered, so the wait returns true instead
        // of timing out after 1000 ms.
        assertTrue(delivered.blockUntilDelivered(1000));

        PlayerMessage failing = new PlayerMessage(m -> { }, (type, payload) -> {
            throw ExoPlaybackException.createForUnexpected(new IllegalStateException("no"));
        }, Timeline.EMPTY, 0, Clock.DEFAULT, thread.getLooper()).send();
        // A target that throws may surface as a RuntimeException that wraps the
        // ExoPlaybackException.
        try {
            new TaskRunner(null, 1, failing).run();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ExoPlaybackException);
        }
        // Even when its target fails, the message counts as delivered.
        assertTrue(failing.blockUntilDelivered(1000));
        // Quits the playback thread so it does not outlive the test.
        thread.quit();
    }

    @Test
    public void rendererEventsReachAnalyticsAndPlayerListeners() {
        PlayerCore player = player();
        MediaPeriodId reading = new MediaPeriodId(new Object());
        // Events that have no period of their own are expected to carry this reading period, and
        // the identity checks in the listener confirm it.
        player.analytics.queueTracker.readingPeriodId = reading;
        player.analytics.listeners.add(new AnalyticsListener() {
            @Override public void onAudioDisabled(EventTime eventTime, DecoderCounters counters) {
                heard.add("audio disabled " + (eventTime.mediaPeriodId == reading) + " " + counters.renderedOutputBufferCount);
            }

            @Override public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {
                heard.add("video disabled " + (eventTime.mediaPeriodId == reading) + " " + counters.renderedOutputBufferCount);
            }

            @Override public void onAudioTrackInitialized(EventTime eventTime, AudioSink.AudioTrackConfig config) {
                heard.add("audio track " + config.sampleRate);
            }
        });
        player.listeners.add(new Player.Listener() {
            @Override public void onVideoSizeChanged(VideoSize size) {
                heard.add("size " + size.width + "x" + size.height);
            }
        });
        // Events go through the main-looper handler and the bridge to the player's analytics and
        // listeners.
        AudioEvents events = new AudioEvents(new Handler(Looper.getMainLooper()), new PlayerBridge(player));
        DecoderCounters counters = new DecoderCounters();
        // Both disabled events report this count of 3, which shows that the same counters object
        // is passed through.
        counters.renderedOutputBufferCount = 3;

        new TaskRunner(events, 4, counters).run();
        new TaskRunner(events, 12, counters).run();
        // Cases 4, 12 and 11 reach the listeners at once, unlike the sink's track configuration
        // below.
        new TaskRunner(events, 11, new VideoSize(640, 480)).run();
        // The sink's track config is posted on the renderer's handler.
        new TaskRunner(new SinkListener(new SoundRenderer(events)), 5, new AudioSink.AudioTrackConfig(2, 48000, 12, false, false, 4096)).run();
        // Only three so far, because the track configuration is still queued on the main looper.
        assertEquals(3, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the queued track configuration arrives last, with the 48000 sample rate
        // from its config.
        assertEquals(List.of("audio disabled true 3", "video disabled true 3", "size 640x480", "audio track 48000"), heard);
    }

    @Test
    public void aSeekMapGivesTheProgressivePeriodItsDurationAndTheNetworkTypeIsHandedOn() {
        // The listener records the duration and the seekability that the period reports.
        ProgressivePeriod period = new ProgressivePeriod((durationUs, seekable) -> heard.add(durationUs + " " + seekable));
        // An unseekable map of 5,000,000 microseconds sets the period's duration and is reported
        // as not seekable.
        new TaskRunner(period, 10, new SeekMap.Unseekable(5_000_000)).run();
        assertEquals(5_000_000, period.durationUs);
        assertEquals(List.of("5000000 false"), heard);

        NetworkTypeObserver observer = NetworkTypeObserver.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda write the type it receives; -1 marks that no type
        // has arrived yet.
        int[] type = {-1};
        new TaskRunner(observer, 23, (NetworkTypeObserver.Listener) networkType -> type[0] = networkType).run();
        // The listener is handed the observer's current network type.
        assertEquals(observer.getNetworkType(), type[0]);
    }
}
