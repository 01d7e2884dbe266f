package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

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

/**
 * Handled events are reposted to the main thread through MainThread.post. The empty overrides
 * ignore their events.
 */
class MessagesEventListener implements ChatController.EventListener {

    /**
     * Handlers check FragmentUtils.isAttached before touching the fragment, because posted tasks
     * can run after it has detached.
     */
    final MessagesFragment fragment;

    public MessagesEventListener(MessagesFragment messagesFragment) {
        this.fragment = messagesFragment;
    }

    /**
     * Scrolls RecyclerView containing loaded messages to the bottom
     */
    void scrollToBottomIfAttached() {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.scrollToLastItem();
        }
    }

    @Override
    public void messageSent(@NonNull ChatMessage message) {
        // The number picks the action MessageRunnable takes. These codes are shared with that
        // class and must stay in step with it.
        MainThread.post(new MessageRunnable(this, message, 5));
    }

    @Override
    public void bucketUrl(@NonNull BucketUrlUploadGeneratedEvent articles) {

    }

    @Override
    public void article(@NonNull ArticleSummary.Article article) {

    }

    @Override
    public void animations(@NonNull AnimationsListedEvent articles) {

    }

    @Override
    public void articleSuggested(@NonNull ArticleSuggestedEvent event) {

    }

    @Override
    public void smiley(@NonNull Smiley smiley) {

    }

    @Override
    public void channels(@NonNull List<SettingsHelper.ChannelItem> channels) {

    }

    @Override
    public void articleSearched(@NonNull ArticleSummary articleSummary) {

    }

    @Override
    public void started() {

    }

    @Override
    public void stopped() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void idle() {

    }

    @Override
    public void connected() {

    }

    @Override
    public void refreshed() {

    }

    @Override
    public void usersAvailable() {

    }

    @Override
    public void disconnected() {

    }

    @Override
    public void paused() {

    }

    @Override
    public void allReset() {

    }

    /* Events */

    @Override
    public void resumed() {
        // Code 5 falls into the default branch of SettingsUpdateRunnable, which calls
        // scrollToBottomIfAttached.
        MainThread.post(new SettingsUpdateRunnable(5, this));
    }

    @Override
    public void cleared() {

    }

    @Override
    public void updated() {

    }

    @Override
    public void animation(@NonNull AnimationMessage event) {

    }

    @Override
    public void error(@NonNull Throwable throwable) {

    }

    @Override
    public void messageExpired(@NonNull ChatMessage message) {
        MainThread.post(new MessageRunnable(this, message, 2));
    }

    @Override
    public void replaceState(boolean active) {

    }

    @Override
    public void messageAdded(@NonNull ChatMessage message) {
        MainThread.post(new MessageRunnable(this, message, 7));
    }

    @Override
    public void messageRemoved(@NonNull ChatMessage message) {
        MainThread.post(new MessageRunnable(this, message, 0));
    }

    @Override
    public void messageUpdated(@NonNull ChatMessage message) {
        MainThread.post(new MessageRunnable(this, message, 4));
    }

    @Override
    public void messageAcknowledged(@NonNull ChatMessage message) {
        MainThread.post(new MessageRunnable(this, message, 3));
    }

    @Override
    public void messageChanged(@NonNull ChatMessage message) {
        MainThread.post(new MessageRunnable(this, message, 1));
    }

    @Override
    public void draftSubmitted(@NonNull MessageDraft draft) {

    }

    /**
     * Passes the message to the adapter.
     *
     * @param message {@link ChatMessage}
     */
    void onMessageAdded(ChatMessage message) {
        // The adapter is checked as well, since it is null after onDetach.
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onMessageReceived(message);
        }
    }

    /**
     * @param message The updated message
     */
    void onMessageStatus(ChatMessage message) {
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onMessageRemoved(message);
        }
    }

    /**
     * Updates single message in the adapter.
     *
     * @param message The updated message
     */
    void onMessageRemoved(ChatMessage message) {
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onMessageChanged(message);
        }
    }

    /**
     * Refreshes a single message in the adapter.
     *
     * @param message The updated message
     */
    void onMessageUpdated(ChatMessage message) {
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onMessageEdited(message);
        }
    }

    /**
     * @param messages fingerprints of the messages
     */
    void onMessagesListChanged(List messages) {
        // The raw List is passed to the adapter unchecked.
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onPendingMessagesUpdated(messages);
        }
    }

    /**
     * @param message The message that should be added into the adapter
     */
    void onMessageAppended(ChatMessage message) {
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onMessageAdded(message);
        }
    }

    /**
     * Passes the message to the adapter, then posts a follow-up task for it.
     *
     * @param message The received message.
     */
    void onMessageShown(ChatMessage message) {
        if (FragmentUtils.isAttached(fragment) && fragment.messageAdapter != null) {
            fragment.messageAdapter.onMessageReceived(message);
            // A zero delay still defers the follow-up until after the adapter has taken the
            // message and the current main-thread work has finished.
            long delay = 0;
            MainThread.postDelayed(new MessageRunnable(this, message, 6), delay);
        }
    }

    /**
     * Marks the message read if it is on screen.
     *
     * @param message The received message.
     */
    void scrollToNewMessage(ChatMessage message) {
        // Must run on the main thread, as markReadIfVisible requires.
        fragment.markReadIfVisible(message);
    }

    /**
     * Scrolls to the given Message.
     *
     * @param message {@link ChatMessage}
     */
    void onMessageScrollTo(@NonNull ChatMessage message) {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.scrollToMessageId(message.getFingerprint());
        }
    }

    /**
     * The entry goes to the fixed update row, not to a message fingerprint.
     */
    void onMessageUpdate(ContactChannel.ChatStorageEntry entry) {
        if (FragmentUtils.isAttached(fragment)) {
            fragment.scrollToMessageUpdate(entry);
        }
    }

    @Override
    public void loading(boolean closed) {

    }

    /**
     * Updates the UI when a new settings are received.
     *
     * @param settingsEvent The object representing Crisp settings.
     */
    void onSettingsEvent(SettingsEvent settingsEvent) {
        if (FragmentUtils.isAttached(fragment)) {
            // The edge effect is rebuilt even when the adapter is already gone.
            fragment.setEdgeEffect(fragment.requireContext());
            // Update UI
            if (fragment.messageAdapter != null) {
                fragment.messageAdapter.setSettings(settingsEvent);
            }
        }
    }

    @Override
    public void settings(@NonNull SettingsEvent event) {
        // Code 15 selects the settings branch of PayloadRunnable and must stay in step with
        // that class.
        MainThread.post(new PayloadRunnable(this, 15, event));
    }

    @Override
    public void sessionJoined(@NonNull SessionJoinedEvent event) {
        // Code 13 selects the session-joined branch of PayloadRunnable.
        MainThread.post(new PayloadRunnable(this, 13, event));
    }

    void onSessionJoined(SessionJoinedEvent sessionJoinedEvent) {
        if (FragmentUtils.isAttached(fragment)) {
            // The scroll happens at most once; see scrollOnSessionJoined.
            fragment.scrollOnSessionJoined(fragment.requireContext(), sessionJoinedEvent);
        }
    }

    @Override
    public void messagesRead(@NonNull List<Long> message_fingerprints) {
        // Code 12 passes the fingerprint list on through PayloadRunnable.
        MainThread.post(new PayloadRunnable(this, 12, message_fingerprints));
    }

    @Override
    public void pair(@NonNull String sessionId, @NonNull String websiteId) {

    }

    @Override
    public void storageEntry(@NonNull ContactChannel.ChatStorageEntry messageUpdateEvent) {
        // Code 14 passes the storage entry on through PayloadRunnable.
        MainThread.post(new PayloadRunnable(this, 14, messageUpdateEvent));
    }

    /**
     * Static entry points used by the runnable classes of this package. Each one only delegates.
     */
    static void dispatchMessageList(MessagesEventListener listener, List messages) {
        listener.onMessagesListChanged(messages);
    }

    static void dispatchSessionJoined(MessagesEventListener listener, SessionJoinedEvent event) {
        listener.onSessionJoined(event);
    }

    static void dispatchMessageUpdate(MessagesEventListener listener, ContactChannel.ChatStorageEntry entry) {
        listener.onMessageUpdate(entry);
    }

    static void dispatchSettingsEvent(MessagesEventListener listener, SettingsEvent event) {
        listener.onSettingsEvent(event);
    }
}
