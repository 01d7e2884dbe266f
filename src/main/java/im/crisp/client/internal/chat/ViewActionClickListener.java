/*
 * Forwards clicks from compose controls to one of three static ComposeFragment handlers, passing
 * the fragment and the clicked view; kind is fixed when the listener is created.
 */
package im.crisp.client.internal.chat;

import android.view.View;

/**
 * Dispatches view clicks to {@link ComposeFragment} handlers selected by kind.
 */
public final class ViewActionClickListener
        implements View.OnClickListener {
    public final ComposeFragment target;
    public final int kind;

    public ViewActionClickListener(ComposeFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 calls onSendClick, 1 calls onAttachClicked, and any other value calls
        // onBrandingClicked.
        switch (kind) {
            case 0:
                ComposeFragment.onSendClick(target, view);
                break;
            case 1:
                ComposeFragment.onAttachClicked(target, view);
                break;
            default:
                ComposeFragment.onBrandingClicked(target, view);
                break;
        }
    }
}
