/*
 * Listens to ChatController for ChatWebViewFragment and reacts only to settings events, recoloring
 * the fragment's progress bar on the main thread. Every other callback has an empty body, so
 * connection, message, upload and article events leave the web view as it is. The fragment adds
 * this listener in onResume and removes it in onPause, so it only gets events while the fragment
 * is resumed.
 */
package im.crisp.client.internal.chat;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class ChatWebViewListener implements ChatController.EventListener {

    /**
     * The fragment whose progress bar is recolored.
     */
    final ChatWebViewFragment fragment;

    public ChatWebViewListener(final ChatWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the main thread through the post in settings, and the isAlive check makes a late
     * runnable do nothing. The color is read again from the current theme, not from the event.
     */
    void updateThemeColor() {
        if (FragmentUtils.isAlive(fragment)) fragment.setIndicatorColor(fragment.requireContext());
    }

    @Override
    public void settings(final SettingsEvent event) {
        // The event's contents are not used; it only triggers a recolor.
        MainThread.post(this::updateThemeColor);
    }

    /**
     * An empty body means connection changes do not reload or change the page.
     */
    @Override
    public void connected() {

    }

    @Override
    public void disconnected() {

    }

    @Override
    public void started() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void stopped() {

    }

    @Override
    public void resumed() {

    }

    @Override
    public void paused() {

    }

    @Override
    public void usersAvailable() {

    }

    @Override
    public void updated() {

    }

    @Override
    public void idle() {

    }

    @Override
    public void refreshed() {

    }

    @Override
    public void cleared() {

    }

    @Override
    public void allReset() {

    }

    @Override
    public void messagesRead(List<Long> markedReadIds) {

    }

    @Override
    public void replaceState(boolean isConnected) {

    }

    @Override
    public void loading(boolean isSynced) {

    }

    @Override
    public void animation(AnimationMessage event) {

    }

    @Override
    public void draftSubmitted(MessageDraft draft) {

    }

    /**
     * Session and message events do not reach the web view; ChatFragmentListener handles some of
     * them for the compose fragment.
     */
    @Override
    public void sessionJoined(SessionJoinedEvent event) {

    }

    @Override
    public void messageUpdated(ChatMessage message) {

    }

    @Override
    public void messageRemoved(ChatMessage message) {

    }

    @Override
    public void messageAdded(ChatMessage message) {

    }

    @Override
    public void messageChanged(ChatMessage message) {

    }

    @Override
    public void messageSent(ChatMessage message) {

    }

    @Override
    public void messageExpired(ChatMessage message) {

    }

    @Override
    public void messageAcknowledged(ChatMessage message) {

    }

    @Override
    public void storageEntry(ContactChannel.ChatStorageEntry entry) {

    }

    @Override
    public void animations(AnimationsListedEvent events) {

    }

    @Override
    public void pair(String locale, String category) {

    }

    @Override
    public void articleSearched(ArticleSummary event) {

    }

    @Override
    public void article(ArticleSummary.Article article) {

    }

    /**
     * Smileys are not inserted here; in this package only ChatFragmentListener acts on them.
     */
    @Override
    public void smiley(Smiley event) {

    }

    @Override
    public void articleSuggested(ArticleSuggestedEvent event) {

    }

    /**
     * Upload URLs are ignored here; ChatFragmentListener is the listener in this package that
     * starts uploads.
     */
    @Override
    public void bucketUrl(BucketUrlUploadGeneratedEvent event) {

    }

    /**
     * Errors are dropped without a message, and the page stays as it is.
     */
    @Override
    public void error(Throwable e) {

    }

    @Override
    public void channels(List<SettingsHelper.ChannelItem> channels) {

    }
}
