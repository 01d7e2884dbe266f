package im.crisp.client.internal.chat;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.ChatConnectionEvent;
import im.crisp.client.internal.content.ChatErrorEvent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.compose.ArticleCategory;
import im.crisp.client.internal.compose.ArticleCollection;
import im.crisp.client.internal.compose.ArticleList;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Reacts only to settings updates by recoloring the WebView fragment's progress bar. Every other
 * controller event is ignored.
 */
class ChatWebViewListener implements ChatController.EventListener {

    /**
     * This is a strong reference to the fragment. The fragment removes this listener in onPause,
     * so the controller does not keep it beyond that point.
     */
    final ChatWebViewFragment fragment;

    public ChatWebViewListener(final ChatWebViewFragment fragment) {
        this.fragment = fragment;
    }

    private void updateThemeColor() {
        // Liveness is checked when the posted task runs, not when the event arrived. The fragment
        // may have been detached in between, and requireContext() throws once it is.
        if (FragmentUtils.isAlive(fragment)) fragment.setIndicatorColor(fragment.requireContext());
    }

    @Override
    public void onSettingsUpdated(final SettingsEvent event) {
        // Deferred through MainThread.post so the indicator change happens outside the event
        // callback. The liveness check inside updateThemeColor covers the delay.
        MainThread.post(this::updateThemeColor);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onSessionLoaded() {

    }

    @Override
    public void onSessionReset() {

    }

    @Override
    public void onUploadCancelled() {

    }

    @Override
    public void onChatOpened() {

    }

    @Override
    public void onChatClosed() {

    }

    @Override
    public void onHelpdeskOpened() {

    }

    @Override
    public void onAvailabilityChanged() {

    }

    @Override
    public void onHelpdeskClosed() {

    }

    @Override
    public void onHistoryLoaded() {

    }

    @Override
    public void onHistoryCleared() {

    }

    @Override
    public void onTypingStopped() {

    }

    @Override
    public void onMessagesRead(List<Long> markedReadIds) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onSyncChanged(boolean isSynced) {

    }

    @Override
    public void onChatConnection(ChatConnectionEvent event) {

    }

    @Override
    public void onChatError(ChatErrorEvent event) {

    }

    @Override
    public void onSessionJoined(SessionJoinedEvent event) {

    }

    @Override
    public void onMessageUpdated(ChatMessage message) {

    }

    @Override
    public void onMessageRemoved(ChatMessage message) {

    }

    @Override
    public void onMessageStored(ChatMessage message) {

    }

    @Override
    public void onMessageSending(ChatMessage message) {

    }

    @Override
    public void onMessageSent(ChatMessage message) {

    }

    @Override
    public void onMessageFailed(ChatMessage message) {

    }

    @Override
    public void onMessageReceived(ChatMessage message) {

    }

    @Override
    public void onStorageEntry(ContactChannel.ChatStorageEntry entry) {

    }

    @Override
    public void onArticleList(ArticleList events) {

    }

    @Override
    public void onCategoryRequested(String locale, String category) {

    }

    @Override
    public void onArticleSummary(ArticleSummary event) {

    }

    @Override
    public void onArticle(ArticleSummary.Article article) {

    }

    @Override
    public void onChatState(ChatStateEvent event) {

    }

    @Override
    public void onArticleCategory(ArticleCategory event) {

    }

    @Override
    public void onArticleCollection(ArticleCollection event) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onChannelsUpdated(List<SettingsHelper.ChannelItem> channels) {

    }
}
