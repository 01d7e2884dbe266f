package im.crisp.client.internal.chat;

import androidx.fragment.app.Fragment;

import java.util.Map;

import im.crisp.client.internal.util.PermissionManager;

final public class MapDispatcher implements PermissionManager.PermissionCallback {

    public final int action;
    public final Fragment owner;

    public MapDispatcher(Fragment fragment, int n) {
        this.action = n;
        this.owner = fragment;
    }

    /**
     * The owner is cast according to action: 0 needs a ComposeFragment and any other value a
     * ContentFragment, or the cast throws.
     */
    @Override
    public final void onResult(Map<String, Boolean> map) {
        switch (action) {
            case 0:
                ((ComposeFragment) owner).handlePermissionResult(map);
                break;
            default:
                ((ContentFragment) owner).onPermissionResult(map);
                break;
        }
    }
}
