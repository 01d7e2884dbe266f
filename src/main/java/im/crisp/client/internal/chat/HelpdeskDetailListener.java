package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatStorage;
import im.crisp.client.internal.controller.ChatController;
import im.crisp.client.internal.helpdesk.ArticleCategory;
import im.crisp.client.internal.helpdesk.ArticleCollection;
import im.crisp.client.internal.helpdesk.ArticleList;
import im.crisp.client.internal.helpdesk.ArticleSummary;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;
import im.crisp.client.internal.settings.SettingsHelper;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.events.ChatConnectionEvent;
import im.crisp.client.internal.events.ChatErrorEvent;

import java.util.List;

/**
 * Forwards only settings updates to the detail fragment, to re-apply its theme colors. Every other
 * chat event is ignored.
 */
class HelpdeskDetailListener implements ChatController.EventListener {

    /**
     * Holds the fragment for the listener's whole life, and the fragment in turn keeps this
     * listener in a final field.
     */
    final HelpdeskDetailFragment fragment;

    public HelpdeskDetailListener(@NonNull HelpdeskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingsUpdated(@NonNull SettingsEvent settings) {
        // Settings events may arrive off the main thread, while the theme change touches views, so
        // the work is posted to the main thread.
        MainThread.post(() -> refreshTheme());
    }

    private void refreshTheme() {
        // Checked only when the posted task runs, because the fragment may have been detached
        // between the event and the task.
        if (FragmentUtils.isAttached(fragment)) {
            HelpdeskDetailFragment.applyThemeOf(fragment, fragment.requireContext());
        }
    }

    /**
     * The events below do not affect the article view and are deliberately left empty.
     */
    @Override
    public void onSessionLoaded() {}

    @Override
    public void onSocketConnected() {}

    @Override
    public void onMessageSent(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onSocketDisconnected() {}

    @Override
    public void onMessageUpdated(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onSocketReconnecting() {}

    @Override
    public void onMessageRemoved(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onChatOpened() {}

    @Override
    public void onMessageRead(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onChatClosed() {}

    @Override
    public void onMessageFailed(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onMessagesLoaded() {}

    @Override
    public void onMessagePending(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onChatState(@NonNull ChatStateEvent stateEvent) {}

    @Override
    public void onMessagesCleared(@NonNull List<Long> clearExceptions) {}

    @Override
    public void onConnectionEvent(@NonNull ChatConnectionEvent connectionEvent) {}

    @Override
    public void onChatError(@NonNull ChatErrorEvent chatErrorEvent) {}

    @Override
    public void onChatHistoryCleared() {}

    @Override
    public void onOperatorTyping() {}

    @Override
    public void onOperatorStoppedTyping() {}

    @Override
    public void onMessageReceived(@NonNull ChatMessage chatMessage) {}

    @Override
    public void onStorageEntry(@NonNull ChatStorage.ChatStorageEntry chatStorageEntry) {}

    @Override
    public void onSessionUpdated(@NonNull String sessionId, @NonNull String website) {}

    @Override
    public void onSessionJoined(@NonNull SessionJoinedEvent sessionJoinedEvent) {}

    @Override
    public void onHelpdeskOpened() {}

    @Override
    public void onError(@NonNull Throwable throwable) {}

    @Override
    public void onChannelsUpdated(@NonNull List<SettingsHelper.ChannelItem> channel) {}

    @Override
    public void onAvailabilityChanged(boolean allowWebBuilder) {}

    @Override
    public void onHelpdeskClosed() {}

    @Override
    public void onSessionReset() {}

    @Override
    public void onVisibilityChanged(boolean allowWebBuilder) {}

    @Override
    public void onHelpdeskCategory(@NonNull ArticleCategory category) {}

    @Override
    public void onHelpdeskArticleList(@NonNull ArticleList articleList) {}

    @Override
    public void onHelpdeskArticleSummary(@NonNull ArticleSummary articleSummary) {}

    @Override
    public void onHelpdeskArticle(@NonNull ArticleSummary.Article article) {}

    @Override
    public void onHelpdeskCollection(@NonNull ArticleCollection articleCollection) {}
}
