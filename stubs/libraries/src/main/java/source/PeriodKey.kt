// Re-points source.PeriodKey to media3's media period id (androidx.media3:media3-exoplayer 1.5.1).
package source

/** media3's media period id. */
typealias PeriodKey = androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
