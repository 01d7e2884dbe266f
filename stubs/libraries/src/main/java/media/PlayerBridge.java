// Stands in for media3's ExoPlayerImpl.ComponentListener (private in
// androidx.media3:media3-exoplayer 1.5.1): takes the renderers' events for the player and hands
// them to its analytics.
package media;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

import dispatch.PlayerAnalytics;
import dispatch.PlayerCore;

/**
 * The player's listener of its renderers.
 */
public final class PlayerBridge implements AudioRendererEventListener {
    /** The player. */
    public final PlayerCore player;

    public PlayerBridge(PlayerCore player) {
        this.player = player;
    }

    @Override
    public void onAudioTrackInitialized(AudioSink.AudioTrackConfig config) {
        PlayerAnalytics analytics = player.analytics;
        EventTime eventTime = analytics.eventTimeFor(analytics.queueTracker.readingPeriodId);
        analytics.dispatchEvent(eventTime, AnalyticsListener.EVENT_AUDIO_TRACK_INITIALIZED,
                (listener, time) -> listener.onAudioTrackInitialized(time, config));
    }
}
