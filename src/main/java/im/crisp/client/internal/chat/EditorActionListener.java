/*
 * Forwards IME editor actions to the static handler of one of two search fragments and returns
 * that handler's result as whether the action was consumed.
 */
package im.crisp.client.internal.chat;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Dispatches IME actions to search fragments.
 */
public final class EditorActionListener
        implements TextView.OnEditorActionListener {
    public final androidx.fragment.app.Fragment target;
    public final int kind;

    public EditorActionListener(androidx.fragment.app.Fragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Kind 0 casts target to GifSearchFragment and any other kind to HelpdeskSearchFragment,
        // so a target of the other class throws ClassCastException when an action arrives.
        switch (kind) {
            case 0:
                return GifSearchFragment.handleEditorAction((GifSearchFragment) target, v, actionId, event);
            default:
                return HelpdeskSearchFragment.handleEditorAction((HelpdeskSearchFragment) target, v, actionId, event);
        }
    }
}
