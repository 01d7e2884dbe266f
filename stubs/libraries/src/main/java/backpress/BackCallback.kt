// Re-points backpress.BackCallback to AndroidX activity's back dispatcher
// (androidx.activity:activity 1.8.0).
package backpress

/** AndroidX activity's dispatcher of back presses. */
typealias BackCallback = androidx.activity.OnBackPressedDispatcher
