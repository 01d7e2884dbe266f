package im.crisp.client.internal.chat;

/**
 * Runs one connection-state callback chosen by action. Codes 0 to 5 are explicit, and every other
 * value restores the session.
 */
public final class ViewRunnable implements Runnable {

    public final int action;
    public final ChatMainFragment.ChatMainFragmentEventListener container;

    public ViewRunnable(ChatMainFragment.ChatMainFragmentEventListener chatMainFragmentEventListener, int available) {
        this.action = available;
        this.container = chatMainFragmentEventListener;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                container.onReconnected();
                break;
            case 1:
                container.onConnecting();
                break;
            case 2:
                container.onSessionCleared();
                break;
            case 3:
                container.onReconnecting();
                break;
            case 4:
                container.onQueueChanged();
                break;
            case 5:
                container.onSocketDisconnected();
                break;
            default:
                container.onSessionRestored();
                break;
        }
    }
}
