/*
 * Connects connectivity changes to the offline banner. When the network is lost, work is posted to
 * show the banner; when it becomes available, work is posted to hide it. Both use CallbackRunnable
 * on the main thread, and both go through FragmentUtils.isActive. Hiding also requires
 * NetworkChecks.isReady.
 */
package im.crisp.client.internal.chat;

import im.crisp.client.internal.http.ConnectivityMonitor;
import im.crisp.client.internal.bus.NetworkChecks;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

class ChatMainFragmentNetworkListener implements ConnectivityMonitor.ConnectivityListener {

  final ChatMainFragment fragment;

  public ChatMainFragmentNetworkListener(ChatMainFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onNetworkAvailable() {
    MainThread.post(
      new CallbackRunnable(this, 1)
    );
  }

  public static void handleOnlineState(ChatMainFragmentNetworkListener l) {
    l.hideOfflineBanner();
  }

  @Override
  public void onNetworkLost() {
    MainThread.post(
      new CallbackRunnable(this, 0)
    );
  }

  public static void handleOfflineState(ChatMainFragmentNetworkListener l) {
    l.showOfflineBanner();
  }

  private void hideOfflineBanner() {
    // Network availability alone does not hide the banner; NetworkChecks.isReady must also be
    // true.
    if (FragmentUtils.isActive(fragment)
      && NetworkChecks.isReady()) {
      ChatMainFragment.updateOfflineBanner(this.fragment, false);
    }
  }

  private void showOfflineBanner() {
    if (!FragmentUtils.isActive(this.fragment)) {
      return;
    }

    ChatMainFragment.updateOfflineBanner(this.fragment, true);
  }
}
