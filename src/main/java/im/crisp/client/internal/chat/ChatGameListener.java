/*
 * Turns ChatController events into updates for one ChatGameFragment. Only the settings event has
 * an effect, and every other callback is empty. On settings it posts to the main thread and then
 * restyles the stop button through ChatGameFragment.applyThemeTo. It skips the restyle when the
 * fragment is no longer attached. The fragment adds this listener in onResume and removes it in
 * onPause.
 */
package im.crisp.client.internal.chat;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

class ChatGameListener implements ChatController.EventListener {
    /**
     * The fragment that owns this listener, set once in the constructor and used for every theme
     * update.
     */
    final ChatGameFragment fragment;

    public ChatGameListener(ChatGameFragment value) {
        this.fragment = value;
    }

    /**
     * requireContext throws if the fragment has no context, so the attach check guards it. A
     * detached fragment simply keeps its old colors.
     */
    void reapplyTheme() {
        if (FragmentUtils.isAttached(this.fragment)) {
            ChatGameFragment chatGameFragment = this.fragment;
            ChatGameFragment.applyThemeTo(chatGameFragment, chatGameFragment.requireContext());
        }
    }

    @Override
    public void settings(SettingsEvent settings) {
        // The restyle runs in a task posted with MainThread.post rather than inline. By the time
        // it runs the fragment may have left, which the attach check in reapplyTheme handles.
        MainThread.post(() -> reapplyThemeFor(this));
    }

    /**
     * Errors and the other events below are ignored; the game screen reacts to nothing but
     * settings changes.
     */
    @Override
    public void error(Throwable error) {
    }

    /**
     * Empty because the interface requires every event; message, session and helpdesk events have
     * no effect on the game screen.
     */
    @Override
    public void replaceState(boolean status) {
    }

    @Override
    public void animation(AnimationMessage animation) {
    }

    @Override
    public void loading(boolean status) {
    }

    @Override
    public void draftSubmitted(MessageDraft draft) {
    }

    @Override
    public void messagesRead(List<Long> loadedMessages) {
    }

    @Override
    public void messageAdded(ChatMessage chatMessage) {
    }

    @Override
    public void storageEntry(ContactChannel.ChatStorageEntry chatStorageEntry) {
    }

    @Override
    public void messageSent(ChatMessage chatMessage) {
    }

    @Override
    public void messageChanged(ChatMessage chatMessage) {
    }

    @Override
    public void messageUpdated(ChatMessage chatMessage) {
    }

    @Override
    public void messageRemoved(ChatMessage chatMessage) {
    }

    @Override
    public void messageAcknowledged(ChatMessage chatMessage) {
    }

    @Override
    public void messageExpired(ChatMessage chatMessage) {
    }

    @Override
    public void smiley(Smiley smiley) {
    }

    @Override
    public void disconnected() {
    }

    @Override
    public void sessionJoined(SessionJoinedEvent configuration) {
    }

    @Override
    public void started() {
    }

    @Override
    public void pair(String profile, String metas) {
    }

    @Override
    public void refreshed() {
    }

    @Override
    public void bucketUrl(BucketUrlUploadGeneratedEvent helpdeskCollection) {
    }

    @Override
    public void article(ArticleSummary.Article article) {
    }

    @Override
    public void articleSearched(ArticleSummary helpdeskArticleSummary) {
    }

    @Override
    public void articleSuggested(ArticleSuggestedEvent helpdeskCategoryArticles) {
    }

    @Override
    public void animations(AnimationsListedEvent helpdeskCategories) {
    }

    @Override
    public void channels(List<SettingsHelper.ChannelItem> channels) {
    }

    @Override
    public void allReset() {
    }

    @Override
    public void idle() {
    }

    @Override
    public void updated() {
    }

    @Override
    public void cleared() {
    }

    @Override
    public void connected() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void resumed() {
    }

    @Override
    public void stopped() {
    }

    @Override
    public void usersAvailable() {
    }

    @Override
    public void paused() {
    }

    /**
     * Static route used by the posted lambda in settings, equivalent to calling reapplyTheme on
     * the given listener.
     */
    public static void reapplyThemeFor(ChatGameListener listener) {
        listener.reapplyTheme();
    }
}
