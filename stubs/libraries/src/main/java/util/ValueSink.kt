// Re-points util.ValueSink to AndroidX core's consumer (androidx.core:core 1.9.0).
package util

/** AndroidX core's consumer of a value. */
typealias ValueSink = androidx.core.util.Consumer<Any?>
