package im.crisp.client.internal.chat;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.channel.ChannelList.ChannelItem;
import im.crisp.client.internal.compose.ArticleCategory;
import im.crisp.client.internal.compose.ArticleCollection;
import im.crisp.client.internal.compose.ArticleList;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.compose.ArticleSummary.Article;
import im.crisp.client.internal.content.ChatConnectionEvent;
import im.crisp.client.internal.content.ChatErrorEvent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatStorage.ChatStorageEntry;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.theme.Theme.ChatTextResolver;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Listens to ChatController on behalf of the search fragment. Each handler posts to the main
 * thread and then checks the fragment is still attached, since the view may be gone by the time
 * the post runs and requireContext() would throw. All other events are ignored.
 */
class SearchEventListener implements ChatController.EventListener {

    @NonNull
    private final HelpdeskSearchFragment owner;

    public SearchEventListener(@NonNull HelpdeskSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void notifySettings(SettingsEvent settingsEvent) {
        // New settings can change colours and labels, so the theme is re-applied.
        MainThread.post(this::applyTheme);
    }

    private void applyTheme() {
        if (FragmentUtils.isAttached(owner)) {
            owner.applyTheme(owner.requireContext());
        }
    }

    // <editor-fold desc="Autocomplete event handling">

    @Override
    public void notifyArticleSuggested(@NonNull ArticleCategory suggestion) {
        MainThread.post(() -> renderSuggestion(suggestion));
    }

    /**
     * A null or under-2-character first result hides the suggestion, as updateSuggestion requires
     * at least 2 characters.
     */
    private void renderSuggestion(@NonNull final ArticleCategory suggestion) {
        if (FragmentUtils.isAttached(owner)) {
            String suggestedQuery = suggestion.getFirstResult();
            owner.updateSuggestion(suggestedQuery);
            // A suggestion reply also ends the in-progress state.
            owner.hideProgress();
        }
    }

    // </editor-fold desc="Autocomplete event handling">

    // <editor-fold desc="Search event handling">

    @Override
    public void notifyArticleSearched(@NonNull ArticleSummary summary) {
        MainThread.post(() -> renderResults(summary));
    }

    private void renderResults(@NonNull final ArticleSummary summary) {
        if (FragmentUtils.isAttached(owner)) {
            Context context = owner.requireContext();
            List<Article> results = summary.getResults();
            if (results.isEmpty()) {
                // An empty query means nothing has been searched yet, so the prompt text is shown
                // instead of the no-match message.
                String label = summary.getQuery().isEmpty() ? ChatTextResolver.getSearchUnpopulatedText(context) : ChatTextResolver.getSearchEmptyText(context);
                owner.getResultsView().setVisibility(View.GONE);
                owner.getNoResultsView().setText(label);
                owner.getNoResultsView().setVisibility(View.VISIBLE);
            } else {
                owner.getNoResultsView().setVisibility(View.GONE);
                owner.getResultsView().setVisibility(View.VISIBLE);
                // The list content is replaced by the new results.
                owner.getAdapter().setArticles(results);
            }
            // Progress ends whether or not anything matched.
            owner.hideProgress();
        }
    }

    // </editor-fold desc="Search event handling">

    // Not implemented
    @Override
    public void notifyLoadingState(boolean isLoading) {

    }

    @Override
    public void notifyCompanyList(List<ChannelItem> companyList) {

    }

    @Override
    public void notifyReplaceState(boolean isReplaced) {

    }

    @Override
    public void notifyError(Throwable error) {

    }

    @Override
    public void notifyConnection(ChatConnectionEvent connectionStatus) {

    }

    @Override
    public void notifySessionPair(String securityToken, String websiteId) {

    }

    @Override
    public void notifyStorageEntry(ChatStorageEntry entry) {

    }

    @Override
    public void notifySessionJoined(SessionJoinedEvent sessionJoinedEvent) {

    }

    @Override
    public void notifyIdleSession() {

    }

    @Override
    public void notifyReset() {

    }

    @Override
    public void notifyConnected() {

    }

    @Override
    public void notifyMessageSent(ChatMessage message) {

    }

    @Override
    public void notifyMessageUpdated(ChatMessage message) {

    }

    @Override
    public void notifyMessageAdded(ChatMessage message) {

    }

    @Override
    public void notifyMessageNew(ChatMessage message) {

    }

    @Override
    public void notifyRequested() {

    }

    @Override
    public void notifyClosed() {

    }

    @Override
    public void notifyMessageRemote(ChatMessage message) {

    }

    @Override
    public void notifyMessageReceived(ChatMessage message) {

    }

    @Override
    public void notifyMessageRemoved(ChatMessage message) {

    }

    @Override
    public void notifyAllReset() {

    }

    @Override
    public void notifyUpdated() {

    }

    @Override
    public void notifyDataLoaded() {

    }

    @Override
    public void notifyDataUpdated() {

    }

    @Override
    public void notifyDataCleared() {

    }

    @Override
    public void notifyPaused() {

    }

    @Override
    public void notifyEvents() {

    }

    @Override
    public void notifyChatError(ChatErrorEvent chatError) {

    }

    @Override
    public void notifyArticleSelected(@NonNull Article article) {

    }

    @Override
    public void notifyChatState(@NonNull ChatStateEvent chatStateEvent) {

    }

    @Override
    public void notifyStarted() {

    }

    @Override
    public void notifySegmentsRead(@Nullable List<Long> segments) {

    }

    @Override
    public void notifyArticleCollection(@NonNull ArticleCollection articles) {

    }

    @Override
    public void notifyAnimationList(ArticleList articles) {

    }
}
