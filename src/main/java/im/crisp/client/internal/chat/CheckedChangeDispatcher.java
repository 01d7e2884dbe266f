/*
 * Routes a toggle button's checked change to one of two static ComposeFragment handlers, passing
 * the fragment, the button and its new state, with kind fixed when the listener is built.
 */
package im.crisp.client.internal.chat;

import android.widget.CompoundButton;

/**
 * Dispatches checked changes of toggle buttons to {@link ComposeFragment}.
 */
public final class CheckedChangeDispatcher
        implements CompoundButton.OnCheckedChangeListener {
    public final ComposeFragment target;
    public final int kind;

    public CheckedChangeDispatcher(ComposeFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only kind 0 reaches onSmileyToggled; every other value, negative or large, falls through
        // to onFeedbackToggled.
        switch (kind) {
            case 0:
                ComposeFragment.onSmileyToggled(target, buttonView, isChecked);
                break;
            default:
                ComposeFragment.onFeedbackToggled(target, buttonView, isChecked);
                break;
        }
    }
}
