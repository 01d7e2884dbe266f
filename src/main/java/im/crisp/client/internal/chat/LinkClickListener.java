/*
 * Forwards view clicks to one of two static HelpdeskDetailFragment handlers, passing the fragment
 * and the clicked view.
 */
package im.crisp.client.internal.chat;

import android.view.View;

/**
 * Dispatches view clicks to {@link HelpdeskDetailFragment} handlers.
 */
public final class LinkClickListener
        implements View.OnClickListener {
    public final HelpdeskDetailFragment target;
    public final int kind;

    public LinkClickListener(HelpdeskDetailFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 calls onOpenButtonClick; every other kind is handled as the back button.
        switch (kind) {
            case 0:
                HelpdeskDetailFragment.onOpenButtonClick(target, view);
                break;
            default:
                HelpdeskDetailFragment.onBackButtonClick(target, view);
                break;
        }
    }
}
