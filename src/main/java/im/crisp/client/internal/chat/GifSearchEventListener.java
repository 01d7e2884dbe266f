package im.crisp.client.internal.chat;

import android.view.View;

import im.crisp.client.internal.content.ArticleCategory;
import im.crisp.client.internal.content.ArticleCollection;
import im.crisp.client.internal.content.ArticleList;
import im.crisp.client.internal.content.ArticleSummary;
import im.crisp.client.internal.controller.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.model.ChatConnectionEvent;
import im.crisp.client.internal.model.ChatErrorEvent;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.settings.SettingsHelper;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Bridges ChatController events to GifSearchFragment. Only GIF results and connection changes are
 * handled; every other event is ignored.
 */
class GifSearchEventListener implements ChatController.EventListener {

    final GifSearchFragment fragment;

    public GifSearchEventListener(GifSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnectionChanged(ChatConnectionEvent event) {
        // A connection change empties the search field, which in turn starts a new search with the
        // empty query.
        GifSearchFragment.clearInput(fragment);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onMessageSent(ChatMessage message) {
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
    }

    @Override
    public void onMessageRead(ChatMessage message) {
    }

    @Override
    public void onMessageEdited(ChatMessage message) {
    }

    @Override
    public void onMessageDeleted(ChatMessage message) {
    }

    @Override
    public void onMessageFailed(ChatMessage message) {
    }

    @Override
    public void onGifSent(ChatStateEvent event) {
    }

    @Override
    public void onMessagesAcknowledged(List<Long> fingerprints) {
    }

    @Override
    public void onMessageUpdated(ChatMessage message) {
    }

    @Override
    public void onTypingChanged(boolean isTyping) {
    }

    @Override
    public void onChatError(ChatErrorEvent event) {
    }

    @Override
    public void onStorageEntry(ContactChannel.ChatStorageEntry storageEntry) {
    }

    /**
     * Results can arrive after the fragment was detached or stopped being active. In that case
     * they are dropped, because onDetach nulls the adapter and the views may no longer exist.
     */
    private void onGifsLoaded(final List<ChatConnectionEvent> list) {
        if (!FragmentUtils.isActive(fragment) || GifSearchFragment.getAdapter(fragment) == null) {
            return;
        }
        // Marking results as shown stops onResume from searching again.
        GifSearchFragment.setResultsShown(fragment, true);
        GifSearchFragment.getAdapter(fragment).setGifs(list);

        final int length = list.size();
        // An empty list shows the no-results text and hides the grid; any items do the reverse, so
        // exactly one of the two is visible.
        GifSearchFragment.getNoResultsView(fragment).setVisibility(length > 0 ? View.GONE : View.VISIBLE);
        GifSearchFragment.getGifsRecycler(fragment).setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onArticleCollection(ArticleCollection collection) {
    }

    @Override
    public void onArticle(ArticleSummary.Article article) {
    }

    @Override
    public void onArticleSummary(ArticleSummary summary) {
    }

    @Override
    public void onArticleCategory(ArticleCategory category) {
    }

    @Override
    public void onGifResults(ArticleList articleList) {
        // The items are read on the calling thread, and the views are updated on the main thread
        // only.
        final List<ChatConnectionEvent> items = articleList.getItems();
        MainThread.post(() -> onGifsLoaded(items));
    }

    @Override
    public void onSessionJoined(SessionJoinedEvent event) {
    }

    @Override
    public void onSettingsReceived(SettingsEvent settings) {
    }

    @Override
    public void onSuggestionsLoaded(List<SettingsHelper.ChannelItem> list) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onNotice(String messageID, String err) {
    }

    @Override
    public void onFailure(Throwable err) {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onFlagChanged(boolean hasModified) {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onSync() {
    }
}
