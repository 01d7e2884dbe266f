/*
 * Forwards key events to a handler on one of three fragment types, chosen by a code set at
 * construction, and returns that handler's result.
 */
package im.crisp.client.internal.chat;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class GifSearchKeyListener implements View.OnKeyListener {

    public final int action;
    public final Fragment owner;

    public GifSearchKeyListener(Fragment fragment, int available) {
        this.action = available;
        this.owner = fragment;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent keyEvent) {
        // Code 0 needs a ComposeFragment owner, 1 a GifSearchFragment, and any other value a
        // HelpdeskSearchFragment; a mismatched owner makes the cast throw.
        switch (action) {
            case 0:
                return ((ComposeFragment) owner).handleEnterKey(view, key, keyEvent);
            case 1:
                return ((GifSearchFragment) owner).onKeyPressed(view, key, keyEvent);
            default:
                return ((HelpdeskSearchFragment) owner).onViewKey(view, key, keyEvent);
        }
    }
}
