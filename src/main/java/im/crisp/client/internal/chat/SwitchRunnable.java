package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ComposeFragment.ChatFragmentListener} actions.
 */
public final class SwitchRunnable implements Runnable {
    public final ComposeFragment.ChatFragmentListener target;
    public final int kind;

    public SwitchRunnable(ComposeFragment.ChatFragmentListener target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 10 select a specific action, and any other value falls through to
        // disableSending. The kind values used by callers must stay in step with this table.
        switch (kind) {
            case 0 -> ComposeFragment.ChatFragmentListener.toggleStickersPanel(target);
            case 1 -> ComposeFragment.ChatFragmentListener.refreshUploadUrlOnUpdate(target);
            case 2 -> ComposeFragment.ChatFragmentListener.toggleAttachmentPanel(target);
            case 3 -> ComposeFragment.ChatFragmentListener.showStatePanel6(target);
            case 4 -> ComposeFragment.ChatFragmentListener.refreshUploadUrlOnStart(target);
            case 5 -> ComposeFragment.ChatFragmentListener.showUploadPanel(target);
            case 6 -> ComposeFragment.ChatFragmentListener.hideUploadPanel(target);
            case 7 -> ComposeFragment.ChatFragmentListener.resetUploadPanel(target);
            case 8 -> ComposeFragment.ChatFragmentListener.openAttachmentPicker(target);
            case 9 -> ComposeFragment.ChatFragmentListener.refreshUploadUrlOnResume(target);
            case 10 -> ComposeFragment.ChatFragmentListener.focusInputField(target);
            default -> ComposeFragment.ChatFragmentListener.disableSending(target);
        }
    }
}
