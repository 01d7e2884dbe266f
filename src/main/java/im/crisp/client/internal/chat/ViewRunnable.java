/*
 * Runs a deferred UI update on the chat main screen's event listener. It picks one static handler
 * by a code fixed at construction, so a single Runnable class serves several posted tasks.
 */
package im.crisp.client.internal.chat;

public final class ViewRunnable implements Runnable {

    public final int action;
    public final ChatMainFragmentEventListener container;

    public ViewRunnable(ChatMainFragmentEventListener chatMainFragmentEventListener, int available) {
        this.action = available;
        this.container = chatMainFragmentEventListener;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ChatMainFragmentEventListener.handleRefreshAlertsOnEvent(container);
                break;
            case 1:
                ChatMainFragmentEventListener.handleMessageUpdate(container);
                break;
            case 2:
                ChatMainFragmentEventListener.handleOfflineStatus(container);
                break;
            case 3:
                ChatMainFragmentEventListener.handleSettingsRefresh(container);
                break;
            case 4:
                ChatMainFragmentEventListener.handleShowOffline(container);
                break;
            // Code 5 is the only code with two steps: the session alert is handled first, then
            // settings are refreshed with the same handler that code 3 runs alone.
            case 5:
                ChatMainFragmentEventListener.handleSessionAlert(container);
                ChatMainFragmentEventListener.handleSettingsRefresh(container);
                break;
            // Any code outside 0 to 5 runs the after-message handler.
            default:
                ChatMainFragmentEventListener.handleAfterMessage(container);
                break;
        }
    }
}
