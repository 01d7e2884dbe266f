// Stands in for lifecycle's ViewModelStoreOwner (served: lifecycle-viewmodel 2.6.1) under the name
// the merged classes use.
package androidx.lifecycle;

/**
 * An owner of view models.
 */
public interface Z_2 extends ViewModelStoreOwner {
}
