/*
 * Runs one of two network-state handlers on the listener it holds, chosen by a code set at
 * construction: code 0 takes the offline path and any other code takes the online path.
 */
package im.crisp.client.internal.chat;

public final class CallbackRunnable implements Runnable {

    public final int action;
    public final ChatMainFragmentNetworkListener container;

    public CallbackRunnable(ChatMainFragmentNetworkListener networkListener, int available) {
        this.action = available;
        this.container = networkListener;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ChatMainFragmentNetworkListener.handleOfflineState(container);
                break;
            default:
                ChatMainFragmentNetworkListener.handleOnlineState(container);
                break;
        }
    }
}
