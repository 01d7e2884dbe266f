/*
 * Relays ChatController events to one HelpdeskSearchFragment and acts on only three of them. On
 * settings it reapplies the theme, on articleSuggested it updates the completion hint, and on
 * articleSearched it fills the results list or the no-results label. Each of these posts its work
 * with MainThread.post and, once that work runs, does nothing unless
 * FragmentUtils.isAttached(owner) holds, so a late event is dropped. Suggestions and results both
 * end with hideProgress, undoing the showProgress that SearchTask posted. The fragment adds this
 * listener in onResume and removes it in onPause.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.model.SettingsHelper.ChannelItem;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.compose.ArticleSummary.Article;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel.ChatStorageEntry;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class SearchEventListener implements ChatController.EventListener {

    /**
     * The fragment this listener updates; it is set once, and the fragment in turn holds this
     * listener.
     */
    @NonNull
    private final HelpdeskSearchFragment owner;

    public SearchEventListener(@NonNull HelpdeskSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void settings(SettingsEvent settingsEvent) {
        // Theme changes are applied on the main thread through the same applyTheme that runs at
        // view creation.
        MainThread.post(this::applyTheme);
    }

    void applyTheme() {
        if (FragmentUtils.isAttached(owner)) {
            owner.applyTheme(owner.requireContext());
        }
    }

    /**
     * Entry point for PayloadRunnable kind 10, which hands search results to renderResults.
     */
    public static void renderResultsStatic(SearchEventListener listener, ArticleSummary summary) {
        // Calls the private renderer directly, without the MainThread.post used by
        // articleSearched, so the views are touched on the calling thread.
        listener.renderResults(summary);
    }

    /**
     * Entry point for PayloadRunnable kind 11, which hands a suggestion to renderSuggestion.
     */
    public static void renderSuggestionStatic(SearchEventListener listener, ArticleSuggestedEvent suggestion) {
        // Like renderResultsStatic, this runs on the caller's thread without posting.
        listener.renderSuggestion(suggestion);
    }

    // <editor-fold desc="Autocomplete event handling">

    @Override
    public void articleSuggested(@NonNull ArticleSuggestedEvent suggestion) {
        MainThread.post(() -> renderSuggestion(suggestion));
    }

    private void renderSuggestion(@NonNull final ArticleSuggestedEvent suggestion) {
        if (FragmentUtils.isAttached(owner)) {
            // If getFirstResult returns null, updateSuggestion hides the hint, just as it does for
            // a one-character suggestion.
            String suggestedQuery = suggestion.getFirstResult();
            owner.updateSuggestion(suggestedQuery);
            // Progress is hidden here as well as on results, whichever of the two events arrives
            // first.
            owner.hideProgress();
        }
    }

    // </editor-fold desc="Autocomplete event handling">

    // <editor-fold desc="Search event handling">

    @Override
    public void articleSearched(@NonNull ArticleSummary summary) {
        MainThread.post(() -> renderResults(summary));
    }

    private void renderResults(@NonNull final ArticleSummary summary) {
        if (FragmentUtils.isAttached(owner)) {
            Context context = owner.requireContext();
            List<Article> results = summary.getResults();
            // Empty results pick a label by query: an empty query "" gives the unpopulated text,
            // while a query such as "refund" with no matches gives the empty-search text.
            if (results.isEmpty()) {
                String label = summary.getQuery().isEmpty() ? ChatTextResolver.getSearchUnpopulatedText(context) : ChatTextResolver.getSearchEmptyText(context);
                // The adapter is not cleared here, so its previous articles remain behind the
                // hidden list.
                owner.getResultsView().setVisibility(View.GONE);
                owner.getNoResultsView().setText(label);
                owner.getNoResultsView().setVisibility(View.VISIBLE);
            } else {
                owner.getNoResultsView().setVisibility(View.GONE);
                owner.getResultsView().setVisibility(View.VISIBLE);
                // The adapter is only given non-empty lists.
                owner.getAdapter().setArticles(results);
            }
            owner.hideProgress();
        }
    }

    // </editor-fold desc="Search event handling">

    // Not implemented
    @Override
    public void loading(boolean isLoading) {

    }

    @Override
    public void channels(List<ChannelItem> companyList) {

    }

    @Override
    public void replaceState(boolean isReplaced) {

    }

    @Override
    public void error(Throwable error) {

    }

    @Override
    public void animation(AnimationMessage animation) {

    }

    @Override
    public void pair(String securityToken, String websiteId) {

    }

    @Override
    public void storageEntry(ChatStorageEntry entry) {

    }

    @Override
    public void sessionJoined(SessionJoinedEvent sessionJoinedEvent) {

    }

    @Override
    public void idle() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void connected() {

    }

    @Override
    public void messageSent(ChatMessage message) {

    }

    @Override
    public void messageUpdated(ChatMessage message) {

    }

    @Override
    public void messageAdded(ChatMessage message) {

    }

    @Override
    public void messageChanged(ChatMessage message) {

    }

    @Override
    public void usersAvailable() {

    }

    @Override
    public void stopped() {

    }

    @Override
    public void messageAcknowledged(ChatMessage message) {

    }

    @Override
    public void messageExpired(ChatMessage message) {

    }

    @Override
    public void messageRemoved(ChatMessage message) {

    }

    @Override
    public void allReset() {

    }

    @Override
    public void updated() {

    }

    @Override
    public void refreshed() {

    }

    @Override
    public void resumed() {

    }

    @Override
    public void cleared() {

    }

    @Override
    public void paused() {

    }

    @Override
    public void disconnected() {

    }

    @Override
    public void draftSubmitted(MessageDraft draft) {

    }

    /**
     * Ignored, like the other empty callbacks; this listener reacts only to settings,
     * articleSuggested and articleSearched.
     */
    @Override
    public void article(@NonNull Article article) {

    }

    @Override
    public void smiley(@NonNull Smiley smiley) {

    }

    @Override
    public void started() {

    }

    @Override
    public void messagesRead(@Nullable List<Long> segments) {

    }

    @Override
    public void bucketUrl(@NonNull BucketUrlUploadGeneratedEvent articles) {

    }

    @Override
    public void animations(AnimationsListedEvent articles) {

    }
}
