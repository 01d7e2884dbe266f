/*
 * Relays ChatController events to ChatMainFragment. Most callbacks are ignored. disconnected,
 * connected, messageAdded, messageUpdated, messageSent, settings and sessionJoined each post a new
 * ViewRunnable, carrying this listener and an integer, through MainThread. The public static
 * handle* methods give other classes in the package access to the private refresh steps. Each
 * refresh step first checks FragmentUtils.isActive, then calls the fragment's static helpers to
 * change the offline banner, dead banner, alert card or banner texts.
 */
package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.http.ConnectivityMonitor;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class ChatMainFragmentEventListener implements ChatController.EventListener {

  /**
   * The fragment keeps this listener in a field and registers it only while resumed. This
   * reference therefore points back to its owner.
   */
  final ChatMainFragment fragment;

  public ChatMainFragmentEventListener(ChatMainFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void idle() {
    // NOP
  }

  @Override
  public void paused() {

  }

  @Override
  public void resumed() {

  }

  @Override
  public void started() {
    // NOP
  }

  public static void handleShowOffline(ChatMainFragmentEventListener l) {
    l.showOfflineBanner();
  }

  @Override
  public void channels(
    @NonNull final List<SettingsHelper.ChannelItem> items
  ) {
    // NOP
  }

  @Override
  public void messagesRead(@NonNull final List<Long> ids) {
    // NOP
  }

  @Override
  public void disconnected() {
    // Views may only be changed on the main thread, so the work is posted instead of being done
    // inside the callback.
    MainThread.post(
      new ViewRunnable(this, 4)
    );
  }

  @Override
  public void stopped() {
    // NOP
  }

  @Override
  public void messageUpdated(@NonNull final ChatMessage message) {
    MainThread.post(
      new ViewRunnable(this, 1)
    );
  }

  public static void handleRefreshAlertsOnEvent(ChatMainFragmentEventListener l) {
    l.refreshAlertsOnEvent();
  }

  @Override
  public void messageAdded(@NonNull final ChatMessage message) {
    MainThread.post(
      new ViewRunnable(this, 0)
    );
  }

  @Override
  public void messageSent(@NonNull final ChatMessage message) {
    MainThread.post(
      new ViewRunnable(this, 6)
    );
  }

  public static void handleAfterMessage(ChatMainFragmentEventListener l) {
    l.refreshAlertsAfterMessage();
  }

  @Override
  public void messageChanged(@NonNull final ChatMessage message) {
    // NOP
  }

  @Override
  public void messageExpired(@NonNull final ChatMessage message) {
    // NOP
  }

  @Override
  public void messageAcknowledged(@NonNull ChatMessage message) {
    // NOP
  }

  @Override
  public void messageRemoved(@NonNull ChatMessage message) {
    // NOP
  }

  @Override
  public void draftSubmitted(@NonNull MessageDraft draft) {
    // NOP
  }

  @Override
  public void connected() {
    MainThread.post(
      new ViewRunnable(this, 2)
    );
  }

  public static void handleMessageUpdate(ChatMainFragmentEventListener l) {
    l.refreshAlertsOnMessageUpdate();
  }

  @Override
  public void replaceState(boolean isTyping) {
    // NOP
  }

  @Override
  public void settings(@NonNull final SettingsEvent settingsEvent) {
    MainThread.post(
      new ViewRunnable(this, 5)
    );
  }

  public static void handleSettingsRefresh(ChatMainFragmentEventListener l) {
    l.refreshAlertsAfterSettings();
  }

  @Override
  public void sessionJoined(@NonNull final SessionJoinedEvent session) {
    MainThread.post(
      new ViewRunnable(this, 3)
    );
  }

  public static void handleOfflineStatus(ChatMainFragmentEventListener l) {
    l.refreshOfflineStatus();
  }

  @Override
  public void pair(@NonNull String s, @NonNull String s1) {
    // NOP
  }

  @Override
  public void error(@NonNull Throwable e) {
    // NOP
  }

  @Override
  public void reset() {
    // NOP
  }

  @Override
  public void updated() {
    // NOP
  }

  @Override
  public void articleSuggested(ArticleSuggestedEvent category) {
    // NOP
  }

  @Override
  public void animations(AnimationsListedEvent list) {
    // NOP
  }

  @Override
  public void articleSearched(ArticleSummary summary) {
    // NOP
  }

  @Override
  public void article(@NonNull ArticleSummary.Article article) {
    // NOP
  }

  @Override
  public void bucketUrl(@NonNull final BucketUrlUploadGeneratedEvent helpdeskCollection) {
    // NOP
  }

  @Override
  public void refreshed() {
    // NOP
  }

  @Override
  public void storageEntry(@NonNull ContactChannel.ChatStorageEntry newType) {
    // NOP
  }

  @Override
  public void usersAvailable() {
    // NOP
  }

  @Override
  public void animation(@NonNull AnimationMessage animation) {
    // NOP
  }

  @Override
  public void allReset() {
    // NOP
  }

  @Override
  public void cleared() {
    // NOP
  }

  @Override
  public void loading(boolean value) {
    // NOP
  }

  private void refreshOfflineStatus() {
    // The posted work can run after the fragment has changed state. The guard keeps requireContext
    // and the fragment's views out of reach unless FragmentUtils reports the fragment active.
    if (!FragmentUtils.isActive(fragment)) {
      return;
    }

    // This only hides the banner. If connectivity is not confirmed, the banner is left unchanged;
    // it is not shown from here. The connectivity check uses the application context.
    if (ConnectivityMonitor.isConnected(this.fragment.requireContext().getApplicationContext())) {
      ChatMainFragment.updateOfflineBanner(this.fragment, false);
    }
  }

  private void showOfflineBanner() {
    if (!FragmentUtils.isActive(this.fragment)) {
      return;
    }

    ChatMainFragment.updateOfflineBanner(this.fragment, true);
  }

  /**
   * This method and the two after it are identical. Each one rebuilds the alert card from
   * DiskStore when the fragment is active.
   */
  private void refreshAlertsAfterMessage() {
    if (FragmentUtils.isActive(fragment)) {
      ChatMainFragment.refreshAlerts(fragment, fragment.requireContext());
    }
  }

  private void refreshAlertsOnEvent() {
    if (FragmentUtils.isActive(fragment)) {
      ChatMainFragment.refreshAlerts(fragment, fragment.requireContext());
    }
  }

  private void refreshAlertsOnMessageUpdate() {
    if (FragmentUtils.isActive(fragment)) {
      ChatMainFragment.refreshAlerts(fragment, fragment.requireContext());
    }
  }

  private void refreshAlertsAfterSettings() {
    if (FragmentUtils.isActive(fragment)) {
      // The dead banner is rechecked before the alerts because new settings can change the
      // statusHealthDead flag.
      ChatMainFragment.checkDeadBanner(this.fragment);
      ChatMainFragment.refreshAlerts(fragment, fragment.requireContext());
    }
  }

  public static void handleSessionAlert(ChatMainFragmentEventListener l) {
    l.refreshSessionAlert();
  }

  /**
   * Rebinds the dead and offline banner texts from ChatTextResolver.
   */
  private void refreshSessionAlert() {
    if (FragmentUtils.isActive(fragment)) {
      ChatMainFragment.updateBannerTexts(this.fragment, this.fragment.requireContext());
    }
  }

  @Override
  public void smiley(@NonNull Smiley smiley) {
    // NOP
  }

}
