package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ChatFragmentListener} actions.
 */
public final class SwitchRunnable implements Runnable {
    public final ChatFragmentListener target;
    public final int kind;

    public SwitchRunnable(ChatFragmentListener target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 10 select a specific action, and any other value falls through to
        // closeSmileys. The kind values used by callers must stay in step with this table.
        switch (kind) {
            case 0 -> ChatFragmentListener.toggleStickersPanel(target);
            case 1 -> ChatFragmentListener.refreshUploadUrlOnUpdate(target);
            case 2 -> ChatFragmentListener.toggleAttachmentPanel(target);
            case 3 -> ChatFragmentListener.showSendError(target);
            case 4 -> ChatFragmentListener.refreshUploadUrlOnStart(target);
            case 5 -> ChatFragmentListener.showUploadPanel(target);
            case 6 -> ChatFragmentListener.hideUploadPanel(target);
            case 7 -> ChatFragmentListener.showUploadProgress(target);
            case 8 -> ChatFragmentListener.openAttachmentPicker(target);
            case 9 -> ChatFragmentListener.refreshUploadUrlOnResume(target);
            case 10 -> ChatFragmentListener.focusInputField(target);
            default -> ChatFragmentListener.closeSmileys(target);
        }
    }
}
