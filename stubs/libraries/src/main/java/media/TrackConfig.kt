// Re-points media.TrackConfig to media3's audio track configuration
// (androidx.media3:media3-exoplayer 1.5.1).
package media

/** media3's audio track configuration. */
typealias TrackConfig = androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig
