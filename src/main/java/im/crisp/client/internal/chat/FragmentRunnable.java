/*
 * Runs a deferred attachment action on the compose fragment it holds: code 0 resets the attachment
 * UI, and any other code aborts the attachment upload.
 */
package im.crisp.client.internal.chat;

public final class FragmentRunnable implements Runnable {

    public final int action;
    public final ComposeFragment container;

    public FragmentRunnable(ComposeFragment composeFragment, int available) {
        this.action = available;
        this.container = composeFragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                container.resetAttachmentUi();
                break;
            default:
                container.abortAttachmentUpload();
                break;
        }
    }
}
