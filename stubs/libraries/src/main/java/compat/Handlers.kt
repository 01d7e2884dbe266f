// Re-points compat.Handlers to AndroidX core's HandlerCompat (androidx.core:core 1.9.0).
package compat

/** AndroidX core's HandlerCompat. */
typealias Handlers = androidx.core.os.HandlerCompat
