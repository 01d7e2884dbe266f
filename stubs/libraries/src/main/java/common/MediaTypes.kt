// Re-points the media3 common names dispatch/TaskRunner imports to the served classes
// (androidx.media3:media3-common 1.5.1).
package common

/** media3's timeline. */
typealias MediaTimeline = androidx.media3.common.Timeline

/** media3's video size. */
typealias FrameSize = androidx.media3.common.VideoSize
