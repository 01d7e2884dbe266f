/*
 * Receives chat-controller events on behalf of one GIF search fragment. Of the controller
 * callbacks, only two do anything: an animation event clears the fragment's search text, and an
 * animation-list event passes its results on to the fragment's adapter and views. The results are
 * posted to the main thread before any view is touched. The update is dropped if the fragment is
 * no longer active or its adapter has been released. Every other callback is an empty override, so
 * registering this listener has no other effect.
 */
package im.crisp.client.internal.chat;

import android.view.View;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class GifSearchEventListener implements ChatController.EventListener {

    /**
     * Back-reference used to reach the fragment's adapter and views through its static accessors;
     * the listener keeps no other state of its own.
     */
    final GifSearchFragment fragment;

    public GifSearchEventListener(GifSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void started() {
    }

    @Override
    public void animation(AnimationMessage event) {
        // Setting the text fires the fragment's text watcher, which stores an empty query and
        // restarts the debounced search, so the grid reloads with the empty-query results.
        GifSearchFragment.clearInput(fragment);
    }

    @Override
    public void stopped() {
    }

    @Override
    public void messageSent(ChatMessage message) {
    }

    @Override
    public void messageAdded(ChatMessage message) {
    }

    @Override
    public void messageAcknowledged(ChatMessage message) {
    }

    @Override
    public void messageChanged(ChatMessage message) {
    }

    @Override
    public void messageRemoved(ChatMessage message) {
    }

    @Override
    public void messageExpired(ChatMessage message) {
    }

    @Override
    public void smiley(Smiley event) {
    }

    @Override
    public void messagesRead(List<Long> fingerprints) {
    }

    @Override
    public void messageUpdated(ChatMessage message) {
    }

    @Override
    public void replaceState(boolean isTyping) {
    }

    @Override
    public void draftSubmitted(MessageDraft draft) {
    }

    @Override
    public void storageEntry(ContactChannel.ChatStorageEntry storageEntry) {
    }

    /**
     * Entry point for PayloadRunnable kind 8, which hands GIF results to onGifsLoaded.
     */
    public static void onSuggestionsLoaded(GifSearchEventListener listener, List list) {
        listener.onGifsLoaded(list);
    }

    /**
     * Called on the main thread when it comes from animations(); the static entry point calls it
     * directly, so there it runs on whatever thread its caller uses.
     */
    private void onGifsLoaded(final List<AnimationMessage> list) {
        // Results that arrive after onDetach has nulled the adapter, or while the fragment is
        // otherwise inactive, are discarded before any view is touched.
        if (!FragmentUtils.isActive(fragment) || GifSearchFragment.getAdapter(fragment) == null) {
            return;
        }
        // Marks results as shown, so a later onResume does not search again for results already on
        // screen.
        GifSearchFragment.setResultsShown(fragment, true);
        GifSearchFragment.getAdapter(fragment).setGifs(list);

        final int length = list.size();
        // Example: an empty list shows the no-results text and hides the recycler, while a list of
        // three GIFs hides the text and shows the recycler.
        GifSearchFragment.getNoResultsView(fragment).setVisibility(length > 0 ? View.GONE : View.VISIBLE);
        GifSearchFragment.getGifsRecycler(fragment).setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bucketUrl(BucketUrlUploadGeneratedEvent collection) {
    }

    @Override
    public void article(ArticleSummary.Article article) {
    }

    @Override
    public void articleSearched(ArticleSummary summary) {
    }

    @Override
    public void articleSuggested(ArticleSuggestedEvent category) {
    }

    @Override
    public void animations(AnimationsListedEvent event) {
        final List<AnimationMessage> items = event.getResults();
        // The results are read from the event on the caller's thread, but the view update is
        // posted to the main thread because Android views may only be changed there.
        MainThread.post(() -> onGifsLoaded(items));
    }

    @Override
    public void sessionJoined(SessionJoinedEvent event) {
    }

    @Override
    public void settings(SettingsEvent settings) {
    }

    @Override
    public void channels(List<SettingsHelper.ChannelItem> list) {
    }

    @Override
    public void resumed() {
    }

    @Override
    public void pair(String messageID, String err) {
    }

    @Override
    public void error(Throwable err) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void disconnected() {
    }

    @Override
    public void updated() {
    }

    @Override
    public void refreshed() {
    }

    @Override
    public void connected() {
    }

    @Override
    public void loading(boolean hasModified) {
    }

    @Override
    public void paused() {
    }

    @Override
    public void usersAvailable() {
    }

    @Override
    public void idle() {
    }

    @Override
    public void allReset() {
    }

    @Override
    public void cleared() {
    }
}
