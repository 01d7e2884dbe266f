package im.crisp.client.internal.util;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Checks on a fragment's state, made before a deferred task or a callback touches it. A null
 * fragment passes none of them.
 */
public final class FragmentUtils {

    /**
     * @return true when the fragment is added to its activity and neither detached nor being
     * removed.
     */
    public static boolean isActive(@Nullable Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving();
    }

    /**
     * @return true when the fragment is active and its view exists, so its views may be used.
     */
    public static boolean isAlive(@Nullable Fragment fragment) {
        // isActive rejects null first, so getView() is never called on null. isReady and isSafe
        // rely on the same order.
        return isActive(fragment) && fragment.getView() != null;
    }

    /**
     * @return true when the fragment is added and attached to a host, so it has a context.
     */
    public static boolean isAttached(@Nullable Fragment fragment) {
        // This checks neither isDetached nor isRemoving. isReady adds the removing check.
        return fragment != null && fragment.isAdded() && fragment.getContext() != null;
    }

    /**
     * @return true when the fragment is attached and not being removed, so it may still show
     * something or launch a request.
     */
    public static boolean isReady(@Nullable Fragment fragment) {
        return isAttached(fragment) && !fragment.isRemoving();
    }

    /**
     * @return true when the fragment is active and its state is not saved yet, so fragment
     * transactions may be committed.
     */
    public static boolean isSafe(@Nullable Fragment fragment) {
        // Committing a transaction after the state is saved throws IllegalStateException, so
        // callers use this to skip the commit.
        return isActive(fragment) && !fragment.isStateSaved();
    }
}
