package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.compose.ArticleCategory;
import im.crisp.client.internal.compose.ArticleCollection;
import im.crisp.client.internal.compose.ArticleList;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.channel.Channels.ChannelItem;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Passes ChatController events to a HeaderFragment. Only session, message, article summary and
 * settings events change the header; every other callback is empty.
 */
class HeaderEventListener implements ChatController.EventListener {

    /**
     * Holds the fragment directly. It never outlives the fragment's registration, because
     * HeaderFragment removes it in onPause.
     */
    final HeaderFragment fragment;

    public HeaderEventListener(final HeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSessionReceived(@NonNull final SessionJoinedEvent session) {
        // Each handled event is posted through MainThread.post. The work re-checks attachment when
        // it runs, because the fragment may detach between posting and running.
        MainThread.post(this::onSessionJoined);
    }

    @Override
    public void onMessageReceived(@NonNull final ChatMessage message) {
        MainThread.post(this::onSessionUpdated);
    }

    @Override
    public void onArticleSummary(@NonNull final ArticleSummary summary) {
        // The summary is captured by the posted lambda and read only when it runs.
        MainThread.post(() -> onAvailabilityChanged(summary));
    }

    @Override
    public void onSettingsReceived(@NonNull final SettingsEvent settings) {
        MainThread.post(this::onSettingsUpdated);
    }

    private void onAvailabilityChanged(final ArticleSummary articles) {
        if (FragmentUtils.isAttached(fragment)) {
            // A non-empty query selects the regular helpdesk text. An empty query selects the
            // empty-helpdesk text.
            fragment.updateHelpdeskText(fragment.requireContext(), !articles.getQuery().isEmpty());
        }
    }

    private void onSessionUpdated() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.refreshContent(fragment.requireContext());
        }
    }

    private void onSettingsUpdated() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.applyTheme(fragment.requireContext());
        }
    }

    /**
     * Does the same refresh as onSessionUpdated. The received session is not used; refreshContent
     * reads the cached one.
     */
    private void onSessionJoined() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.refreshContent(fragment.requireContext());
        }
    }

    /**
     * The events from here on do not affect the header and are ignored.
     */
    @Override
    public void onEnabledChanged(boolean value) {

    }

    @Override
    public void onCollapsedChanged(boolean collapsed) {

    }

    @Override
    public void onMessageUpdated(@NonNull final ChatMessage message) {

    }

    @Override
    public void onTextReceived(@NonNull final String message, @NonNull final String value) {

    }

    @Override
    public void onMessageIdsReceived(List<Long> list) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionEvent(@NonNull final im.crisp.client.internal.content.ChatConnectionEvent event) {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onMessageRemoved(@NonNull final ChatMessage message) {

    }

    @Override
    public void onChatError(@NonNull final im.crisp.client.internal.content.ChatErrorEvent event) {

    }

    @Override
    public void onSessionEnded() {

    }

    @Override
    public void onChatStateChanged(@NonNull final im.crisp.client.internal.state.ChatStateEvent event) {

    }

    @Override
    public void onMessageEdited(@NonNull final ChatMessage message) {

    }

    @Override
    public void onTypingStopped() {

    }

    @Override
    public void onChannelsReceived(@NonNull final List<ChannelItem> channels) {

    }

    @Override
    public void onHelpdeskClosed() {

    }

    @Override
    public void onTypingStarted() {

    }

    @Override
    public void onArticleList(@NonNull final ArticleList articles) {

    }

    @Override
    public void onWebviewClosed() {

    }

    @Override
    public void onHelpdeskOpened() {

    }

    @Override
    public void onMessageSent(@NonNull final ChatMessage message) {

    }

    @Override
    public void onChatClosed() {

    }

    @Override
    public void onArticleCollection(@NonNull final ArticleCollection collection) {

    }

    @Override
    public void onWebviewOpened() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onError(@NonNull final Throwable exception) {

    }

    @Override
    public void onStorageEntry(@NonNull final im.crisp.client.internal.data.ContactChannel.ChatStorageEntry chatStorageEntry) {

    }

    @Override
    public void onArticle(@NonNull final ArticleSummary.Article article) {

    }

    @Override
    public void onMessageFailed(@NonNull final ChatMessage message) {

    }

    @Override
    public void onArticleCategory(@NonNull final ArticleCategory category) {

    }

    @Override
    public void onMessageAdded(@NonNull final ChatMessage message) {

    }

    @Override
    public void onChatOpened() {

    }

    @Override
    public void onSessionStarted() {

    }
}
