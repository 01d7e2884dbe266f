// Re-points the media3 names dispatch/TaskRunner uses (androidx.media3:media3-exoplayer 1.5.1) to
// the served classes: a player message, its failure and a renderer's decoder counters.
package dispatch

/** media3's message to a player component. */
typealias TargetMessage = androidx.media3.exoplayer.PlayerMessage

/** media3's playback failure. */
typealias PlaybackFailure = androidx.media3.exoplayer.ExoPlaybackException

/** media3's decoder counters. */
typealias DecoderStats = androidx.media3.exoplayer.DecoderCounters

/** Marks the message delivered (R8's name for PlayerMessage.markAsProcessed). */
fun TargetMessage.markProcessed(isDelivered: Boolean) = markAsProcessed(isDelivered)
