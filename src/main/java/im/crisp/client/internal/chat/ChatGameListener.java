package im.crisp.client.internal.chat;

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
import im.crisp.client.internal.settings.SettingsHelper;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Listens to controller events for the game screen; only settings matter here and every other
 * event is ignored.
 */
class ChatGameListener implements ChatController.EventListener {
    /**
     * Held strongly, so the listener must be removed on pause to avoid keeping a finished fragment
     * reachable.
     */
    final ChatGameFragment fragment;

    public ChatGameListener(ChatGameFragment value) {
        this.fragment = value;
    }

    private void reapplyTheme() {
        // The fragment may already be detached when the posted task runs; requireContext would
        // then throw, so such updates are skipped.
        if (FragmentUtils.isAttached(this.fragment)) {
            ChatGameFragment chatGameFragment = this.fragment;
            ChatGameFragment.applyThemeTo(chatGameFragment, chatGameFragment.requireContext());
        }
    }

    @Override
    public void onSettings(SettingsEvent settings) {
        // Settings can arrive off the main thread; the theme touches views, so the work is posted
        // to the main thread.
        MainThread.post(() -> reapplyThemeFor(this));
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onAvailabilityChanged(boolean status) {
    }

    @Override
    public void onConnectionEvent(ChatConnectionEvent chatConnectionEvent) {
    }

    @Override
    public void onVisibilityChanged(boolean status) {
    }

    @Override
    public void onChatError(ChatErrorEvent chatErrorEvent) {
    }

    @Override
    public void onMessagesLoaded(List<Long> loadedMessages) {
    }

    @Override
    public void onMessageAdded(ChatMessage chatMessage) {
    }

    @Override
    public void onStorageEntry(ContactChannel.ChatStorageEntry chatStorageEntry) {
    }

    @Override
    public void onMessageSent(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageReceived(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageUpdated(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageRemoved(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageRead(ChatMessage chatMessage) {
    }

    @Override
    public void onMessageFailed(ChatMessage chatMessage) {
    }

    @Override
    public void onChatState(ChatStateEvent chatStateEvent) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSessionJoined(SessionJoinedEvent configuration) {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onProfileUpdated(String profile, String metas) {
    }

    @Override
    public void onSessionLoaded() {
    }

    @Override
    public void onHelpdeskCollection(ArticleCollection helpdeskCollection) {
    }

    @Override
    public void onHelpdeskArticle(ArticleSummary.Article article) {
    }

    @Override
    public void onHelpdeskArticleSummary(ArticleSummary helpdeskArticleSummary) {
    }

    @Override
    public void onHelpdeskCategoryArticles(ArticleCategory helpdeskCategoryArticles) {
    }

    @Override
    public void onHelpdeskCategories(ArticleList helpdeskCategories) {
    }

    @Override
    public void onChannels(List<SettingsHelper.ChannelItem> channels) {
    }

    /**
     * Closing the game is left to other listeners; this screen does nothing itself when the game
     * stops.
     */
    @Override
    public void onGameStopped() {
    }

    @Override
    public void onTypingStopped() {
    }

    @Override
    public void onTypingStarted() {
    }

    @Override
    public void onHistoryCleared() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onHistoryLoaded() {
    }

    @Override
    public void onChatOpened() {
    }

    @Override
    public void onSessionExpired() {
    }

    @Override
    public void onGameStarted() {
    }

    @Override
    public void onChatClosed() {
    }

    /**
     * Static entry point so the posted lambda can reach the private method.
     */
    public static void reapplyThemeFor(ChatGameListener listener) {
        listener.reapplyTheme();
    }
}
