// Re-points R8's androidx.fragment.app.M_2 to AndroidX activity's ComponentActivity
// (androidx.activity:activity 1.8.0).
package androidx.fragment.app

/** AndroidX activity's ComponentActivity. */
typealias M_2 = androidx.activity.ComponentActivity
