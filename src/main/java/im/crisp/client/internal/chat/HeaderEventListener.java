/*
 * Forwards ChatController events to one HeaderFragment and reacts to only four of them:
 * sessionJoined, messageAdded, articleSearched and settings. Each of these ignores its payload or
 * keeps only what it needs, then uses MainThread.post to run a private handler later on the main
 * thread. Every handler first checks that the fragment is still attached, then calls one fragment
 * method. A session join or an added message refreshes the header content, new settings re-apply
 * the theme, and an article search switches the helpdesk text. All other callbacks have empty
 * bodies.
 */
package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.model.SettingsHelper.ChannelItem;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class HeaderEventListener implements ChatController.EventListener {

    /**
     * The fragment that created this listener in its constructor; every handler updates only this
     * fragment's views.
     */
    final HeaderFragment fragment;

    public HeaderEventListener(final HeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void sessionJoined(@NonNull final SessionJoinedEvent session) {
        // The event itself is unused; the posted handler re-reads the stored session through
        // refreshContent.
        MainThread.post(this::onSessionJoined);
    }

    @Override
    public void messageAdded(@NonNull final ChatMessage message) {
        // Any added message, whatever its content, triggers the same full header refresh as a
        // session join.
        MainThread.post(this::onSessionUpdated);
    }

    @Override
    public void articleSearched(@NonNull final ArticleSummary summary) {
        // The summary is captured in the lambda because the posted handler runs later and still
        // needs its query.
        MainThread.post(() -> onAvailabilityChanged(summary));
    }

    @Override
    public void settings(@NonNull final SettingsEvent settings) {
        // The payload is ignored because applyTheme reads the settings from DiskStore itself.
        MainThread.post(this::onSettingsUpdated);
    }

    /**
     * Static entry points used by the runnable classes of this package. Each one only delegates.
     */
    static void handleSessionJoined(HeaderEventListener listener) {
        listener.onSessionJoined();
    }

    static void handleSessionUpdated(HeaderEventListener listener) {
        listener.onSessionUpdated();
    }

    static void handleSettingsUpdated(HeaderEventListener listener) {
        listener.onSettingsUpdated();
    }

    static void handleAvailability(HeaderEventListener listener, ArticleSummary articles) {
        listener.onAvailabilityChanged(articles);
    }

    /**
     * Posted work can run after the fragment is detached, and requireContext would then throw, so
     * the attachment check comes first. The flag depends only on the query: a query of "" passes
     * false and shows the empty-state text, while "refund" passes true.
     */
    private void onAvailabilityChanged(final ArticleSummary articles) {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.updateHelpdeskText(fragment.requireContext(), !articles.getQuery().isEmpty());
        }
    }

    /**
     * Same refresh as onSessionJoined; both rebuild the header from stored data rather than from
     * the event.
     */
    private void onSessionUpdated() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.refreshContent(fragment.requireContext());
        }
    }

    /**
     * Re-themes the whole header, including tab visibility and the channels button.
     */
    private void onSettingsUpdated() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.applyTheme(fragment.requireContext());
        }
    }

    private void onSessionJoined() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.refreshContent(fragment.requireContext());
        }
    }

    /**
     * From here on every callback has an empty body, so those events leave the header unchanged.
     */
    @Override
    public void replaceState(boolean value) {

    }

    @Override
    public void loading(boolean collapsed) {

    }

    @Override
    public void messageUpdated(@NonNull final ChatMessage message) {

    }

    @Override
    public void pair(@NonNull final String message, @NonNull final String value) {

    }

    @Override
    public void messagesRead(List<Long> list) {

    }

    @Override
    public void disconnected() {

    }

    @Override
    public void animation(@NonNull final im.crisp.client.internal.content.AnimationMessage event) {

    }

    @Override
    public void idle() {

    }

    @Override
    public void messageRemoved(@NonNull final ChatMessage message) {

    }

    @Override
    public void draftSubmitted(@NonNull final im.crisp.client.internal.content.MessageDraft draft) {

    }

    @Override
    public void cleared() {

    }

    @Override
    public void smiley(@NonNull final im.crisp.client.internal.state.Smiley event) {

    }

    @Override
    public void messageChanged(@NonNull final ChatMessage message) {

    }

    @Override
    public void paused() {

    }

    @Override
    public void channels(@NonNull final List<ChannelItem> channels) {

    }

    @Override
    public void stopped() {

    }

    @Override
    public void resumed() {

    }

    @Override
    public void animations(@NonNull final AnimationsListedEvent articles) {

    }

    @Override
    public void refreshed() {

    }

    @Override
    public void started() {

    }

    @Override
    public void messageSent(@NonNull final ChatMessage message) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void bucketUrl(@NonNull final BucketUrlUploadGeneratedEvent collection) {

    }

    @Override
    public void allReset() {

    }

    @Override
    public void connected() {

    }

    @Override
    public void error(@NonNull final Throwable exception) {

    }

    @Override
    public void storageEntry(@NonNull final im.crisp.client.internal.data.ContactChannel.ChatStorageEntry chatStorageEntry) {

    }

    @Override
    public void article(@NonNull final ArticleSummary.Article article) {

    }

    @Override
    public void messageExpired(@NonNull final ChatMessage message) {

    }

    @Override
    public void articleSuggested(@NonNull final ArticleSuggestedEvent category) {

    }

    @Override
    public void messageAcknowledged(@NonNull final ChatMessage message) {

    }

    @Override
    public void usersAvailable() {

    }

    @Override
    public void updated() {

    }
}
