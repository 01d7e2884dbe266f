package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.connectivity.ConnectivityMonitor;
import im.crisp.client.internal.controller.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.event.ChatConnectionEvent;
import im.crisp.client.internal.event.ChatErrorEvent;
import im.crisp.client.internal.helpdesk.ArticleCategory;
import im.crisp.client.internal.helpdesk.ArticleCollection;
import im.crisp.client.internal.helpdesk.ArticleList;
import im.crisp.client.internal.helpdesk.ArticleSummary;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.session.SettingsHelper;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class ChatMainFragmentEventListener implements ChatController.EventListener {

  final ChatMainFragment fragment;

  public ChatMainFragmentEventListener(ChatMainFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReconnected() {
    // NOP
  }

  @Override
  public void onReconnecting() {

  }

  @Override
  public void onConnecting() {

  }

  @Override
  public void onSocketDisconnected() {
    // NOP
  }

  public static void handleShowOffline(ChatMainFragmentEventListener l) {
    l.showOfflineBanner();
  }

  @Override
  public void onHistoryLoaded(
    @NonNull final List<SettingsHelper.ChannelItem> items
  ) {
    // NOP
  }

  @Override
  public void onMessagesRead(@NonNull final List<Long> ids) {
    // NOP
  }

  @Override
  public void onSessionRestored() {
    MainThread.post(
      new ChatEventRunnable(this, 4)
    );
  }

  @Override
  public void onSessionCleared() {
    // NOP
  }

  @Override
  public void onMessageAvailable(@NonNull final ChatMessage message) {
    MainThread.post(
      new ChatEventRunnable(this, 1)
    );
  }

  public static void handleRefreshAlertsOnEvent(ChatMainFragmentEventListener l) {
    l.refreshAlertsOnEvent();
  }

  @Override
  public void onMessageReceived(@NonNull final ChatMessage message) {
    MainThread.post(
      new ChatEventRunnable(this, 0)
    );
  }

  @Override
  public void onMessageSent(@NonNull final ChatMessage message) {
    MainThread.post(
      new ChatEventRunnable(this, 6)
    );
  }

  public static void handleAfterMessage(ChatMainFragmentEventListener l) {
    l.refreshAlertsAfterMessage();
  }

  @Override
  public void onMessageEdited(@NonNull final ChatMessage message) {
    // NOP
  }

  @Override
  public void onMessageFailed(@NonNull final ChatMessage message) {
    // NOP
  }

  @Override
  public void onMessageStatusChanged(@NonNull ChatMessage message) {
    // NOP
  }

  @Override
  public void onMessageDeleted(@NonNull ChatMessage message) {
    // NOP
  }

  @Override
  public void onFileUpdate(@NonNull ChatErrorEvent chatErrorEvent) {
    // NOP
  }

  @Override
  public void onQueueChanged() {
    MainThread.post(
      new ChatEventRunnable(this, 2)
    );
  }

  public static void handleMessageUpdate(ChatMainFragmentEventListener l) {
    l.refreshAlertsOnMessageUpdate();
  }

  @Override
  public void onAgentTypingChanged(boolean isTyping) {
    // NOP
  }

  @Override
  public void onSettingsReceived(@NonNull final SettingsEvent settingsEvent) {
    MainThread.post(
      new ChatEventRunnable(this, 5)
    );
  }

  public static void handleSettingsRefresh(ChatMainFragmentEventListener l) {
    l.refreshAlertsAfterSettings();
  }

  @Override
  public void onSessionJoined(@NonNull final SessionJoinedEvent session) {
    MainThread.post(
      new ChatEventRunnable(this, 3)
    );
  }

  public static void handleOfflineStatus(ChatMainFragmentEventListener l) {
    l.refreshOfflineStatus();
  }

  @Override
  public void onMessageDeliveryFailed(@NonNull String s, @NonNull String s1) {
    // NOP
  }

  @Override
  public void onErrorOccurred(@NonNull Throwable e) {
    // NOP
  }

  @Override
  public void onLogout() {
    // NOP
  }

  @Override
  public void onReset() {
    // NOP
  }

  @Override
  public void onTypingUpdated(ArticleCategory category) {
    // NOP
  }

  @Override
  public void onUserUpdated(ArticleList list) {
    // NOP
  }

  @Override
  public void onPresenceUpdated(ArticleSummary summary) {
    // NOP
  }

  @Override
  public void onPresenceUpdated(@NonNull ArticleSummary.Article article) {
    // NOP
  }

  @Override
  public void onHelpdeskCollection(@NonNull final ArticleCollection helpdeskCollection) {
    // NOP
  }

  @Override
  public void onHandshake() {
    // NOP
  }

  @Override
  public void onContactTypeChanged(@NonNull ContactChannel.ChatStorageEntry newType) {
    // NOP
  }

  @Override
  public void onSync() {
    // NOP
  }

  @Override
  public void onConnectionEvent(@NonNull ChatConnectionEvent connectionEvent) {
    // NOP
  }

  @Override
  public void onPing() {
    // NOP
  }

  @Override
  public void onClose() {
    // NOP
  }

  @Override
  public void onEnabledChanged(boolean value) {
    // NOP
  }

  private void refreshOfflineStatus() {
    if (!FragmentUtils.isActive(fragment)) {
      return;
    }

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
      ChatMainFragment.checkDeadBanner(this.fragment);
      ChatMainFragment.refreshAlerts(fragment, fragment.requireContext());
    }
  }

  public static void handleSessionAlert(ChatMainFragmentEventListener l) {
    l.refreshSessionAlert();
  }

  private void refreshSessionAlert() {
    if (FragmentUtils.isActive(fragment)) {
      ChatMainFragment.updateBannerTexts(this.fragment, this.fragment.requireContext());
    }
  }

  @Override
  public void onProfileUpdated(@NonNull ChatStateEvent chatStateEvent) {
    // NOP
  }

}
