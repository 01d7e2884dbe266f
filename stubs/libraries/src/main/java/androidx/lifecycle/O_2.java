// Stands in for lifecycle's SavedStateHandleSupport (served: lifecycle-viewmodel-savedstate 2.6.1)
// under the name the merged classes use.
package androidx.lifecycle;

/**
 * Saved state handles, handed on to SavedStateHandleSupport.
 */
public final class O_2 {

    private O_2() {
    }

    /**
     * The owner's view model that keeps its saved state handles, made on first use.
     */
    public static Object e(Z_2 owner) {
        return SavedStateHandleSupport.getSavedStateHandlesVM(owner);
    }
}
