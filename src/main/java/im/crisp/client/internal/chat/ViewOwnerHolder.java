package im.crisp.client.internal.chat;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Minimal wrapper that holds a {@link FeedbackFragment} owner reference.
 */
public final class ViewOwnerHolder implements MaterialCheckBox.OnCheckedStateChangedListener {
    public final FeedbackFragment owner;

    /**
     * The FeedbackFragment passed in is held unchanged for the holder's lifetime.
     */
    public ViewOwnerHolder(FeedbackFragment owner) {
        this.owner = owner;
    }

    /**
     * Passes a star's new checked state to the owner.
     */
    @Override
    public void onCheckedStateChangedListener(MaterialCheckBox checkBox, int state) {
        FeedbackFragment.onStarChecked(owner, checkBox, state);
    }
}
