/*
 * Connects ChatController events to a ComposeFragment's input, smiley, feedback and upload
 * controls. A handled callback hands a private helper to MainThread.post, and each helper first
 * checks FragmentUtils.isAlive, so a runnable that runs after the fragment is gone does nothing.
 * Settings and session are not kept here; each helper that needs them reads them again from
 * DiskStore. bucketUrl works differently: it checks the fragment and reads DiskStore on the
 * calling thread, matches the event to the upload stored on disk, and then either starts an
 * UploadTask or clears that upload. Most callbacks are empty.
 */
package im.crisp.client.internal.chat;

import android.content.Context;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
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
import im.crisp.client.internal.network.events.outbound.BucketUrlUploadGenerateEvent;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.http.UploadTask;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * One instance is bound to one fragment, and the fragment reference is its only state.
 */
class ChatFragmentListener implements ChatController.EventListener {

    /**
     * Package-private, so the static delegates below and other classes in this package can reach
     * the same fragment.
     */
    final ComposeFragment fragment;

    public ChatFragmentListener(final ComposeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unchecks the smiley toggle. replaceState runs it when the connection drops.
     */
    private void closeSmileys() {
        if (FragmentUtils.isAlive(fragment)) fragment.setSmileyChecked(false);
    }

    private void applySettings(final SettingsEvent event) {
        // Both calls get the same event, and the theme is applied before the listeners are set up.
        if (FragmentUtils.isAlive(fragment)) {
            fragment.applyTheme(event);
            fragment.setupListeners(event);
        }
    }

    private void applySessionJoined(final SessionJoinedEvent event) {
        if (FragmentUtils.isAlive(fragment)) {
            // The settings come from the disk cache, not the event, so updateControls gets the
            // cached settings together with the new session event.
            SettingsEvent settings = DiskStore.getInstance(fragment.requireContext()).getSettings();
            fragment.updateControls(settings, event);
        }
    }

    private void insertTextSnippet(final Smiley event) {
        if (!FragmentUtils.isAlive(fragment)) return;
        // Spaces go on both sides so the smiley text does not run into nearby words, e.g. "ab"
        // with the caret between a and b becomes "a <text> b".
        String snippet = " " + event.toText() + " ";
        int start = fragment.getInputEditText().getSelectionStart();
        int end = fragment.getInputEditText().getSelectionEnd();
        //noinspection ConstantConditions
        fragment.getInputEditText().getText().replace(start, end, snippet);
        // The smiley toggle is unchecked after the text is inserted.
        fragment.setSmileyChecked(false);
    }

    /**
     * Sets whether input is enabled from the cached settings and session. The two methods below do
     * the same thing, and only the callers differ.
     */
    private void refreshUploadUrlOnStart() {
        if (FragmentUtils.isAlive(fragment)) {
            Context context = fragment.requireContext();
            DiskStore crisp = DiskStore.getInstance(context);
            fragment.setInputEnabled(fragment.isInputEnabled(crisp.getSettings(), crisp.getSession()));
        }
    }

    /**
     * Same effect as refreshUploadUrlOnStart. bucketUrl uses it when setUploadUrl returns false.
     */
    private void refreshUploadUrlOnResume() {
        if (FragmentUtils.isAlive(fragment)) {
            Context context = fragment.requireContext();
            DiskStore crisp = DiskStore.getInstance(context);
            fragment.setInputEnabled(fragment.isInputEnabled(crisp.getSettings(), crisp.getSession()));
        }
    }

    /**
     * Same effect again. usersAvailable uses it.
     */
    private void refreshUploadUrlOnUpdate() {
        if (FragmentUtils.isAlive(fragment)) {
            DiskStore crisp = DiskStore.getInstance(fragment.requireContext());
            fragment.setInputEnabled(fragment.isInputEnabled(crisp.getSettings(), crisp.getSession()));
        }
    }

    private void toggleStickersPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            // Shows stickers when the smiley button is unchecked and hides them when it is
            // checked.
            fragment.showStickers(!fragment.getSmileyButton().isChecked());
        }
    }

    private void toggleAttachmentPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            // Sets the smiley toggle to the opposite of the feedback button's checked state.
            fragment.setSmileyChecked(!fragment.getFeedbackButton().isChecked());
        }
    }

    private void uncheckFeedback() {
        if (FragmentUtils.isAlive(fragment)) fragment.setFeedbackChecked(false);
    }

    private void focusInputField() {
        if (FragmentUtils.isAlive(fragment)) fragment.getInputEditText().requestFocus();
    }

    private void showSendError() {
        // bucketUrl posts this when the file size is above the signed limit.
        if (FragmentUtils.isAlive(fragment)) fragment.showState(6);
    }

    private void showUploadPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            // Both upload flags are reset before state 3 is shown. hideUploadPanel does the same
            // before state 4.
            fragment.setUploadState(false, false);
            fragment.showState(3);
        }
    }

    private void hideUploadPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            fragment.setUploadState(false, false);
            fragment.showState(4);
        }
    }

    private void showUploadProgress() {
        if (FragmentUtils.isAlive(fragment)) {
            // Both upload flags are set to true. bucketUrl posts this just before the UploadTask
            // runs.
            fragment.setUploadState(true, true);
        }
    }

    private void openAttachmentPicker() {
        if (FragmentUtils.isAlive(fragment)) {
            // The flags are reset first, then the fragment's upload error handling runs.
            fragment.setUploadState(false, false);
            fragment.onUploadError();
        }
    }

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
    public void refreshed() {
    }

    @Override
    public void stopped() {
        // A stopped controller resets the upload flags and shows state 4 on the main thread.
        MainThread.post(this::hideUploadPanel);
    }

    @Override
    public void resumed() {
    }

    @Override
    public void cleared() {
    }

    @Override
    public void idle() {
    }

    @Override
    public void usersAvailable() {
        // When users become available, whether input is enabled is worked out again from cached
        // data.
        MainThread.post(this::refreshUploadUrlOnUpdate);
    }

    @Override
    public void paused() {
    }

    @Override
    public void allReset() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void updated() {
    }

    @Override
    public void messagesRead(final List<Long> markedReadIds) {
    }

    @Override
    public void loading(final boolean isSynced) {
        // Only a closed feedback panel triggers an action here: the feedback toggle is unchecked.
        if (!isSynced) MainThread.post(this::uncheckFeedback);
    }

    @Override
    public void replaceState(final boolean isConnected) {
        // Only a disconnect is handled here. Reconnecting does not undo closeSmileys.
        if (!isConnected) MainThread.post(this::closeSmileys);
    }

    @Override
    public void animation(final AnimationMessage event) {
    }

    @Override
    public void draftSubmitted(final MessageDraft draft) {
    }

    @Override
    public void settings(final SettingsEvent event) {
        // The event is captured in the lambda, so the posted runnable applies exactly this
        // settings object.
        MainThread.post(() -> applySettings(event));
    }

    @Override
    public void sessionJoined(final SessionJoinedEvent event) {
        MainThread.post(() -> applySessionJoined(event));
    }

    @Override
    public void messageUpdated(final ChatMessage message) {
        // An updated message moves focus back to the input field.
        MainThread.post(this::focusInputField);
    }

    @Override
    public void messageChanged(final ChatMessage message) {
    }

    @Override
    public void messageAdded(final ChatMessage message) {
    }

    @Override
    public void messageAcknowledged(final ChatMessage message) {
    }

    @Override
    public void messageSent(final ChatMessage message) {
        // A send queued while the socket was down is reported from the socket's thread.
        MainThread.post(() -> clearInputIfPending(message));
    }

    private void clearInputIfPending(final ChatMessage message) {
        // Only the message the fragment marked as pending clears the input; sends of other
        // messages leave the typed text as it is. With no pending message, equals(null) is false
        // and nothing changes.
        if (FragmentUtils.isAlive(fragment) && message.equals(fragment.getPendingMessage())) {
            fragment.setPendingMessage(null);
            // The pending marker is dropped before the text is cleared.
            fragment.getInputEditText().setText(null);
        }
    }

    @Override
    public void messageExpired(final ChatMessage message) {
    }

    @Override
    public void messageRemoved(final ChatMessage message) {
    }

    @Override
    public void storageEntry(final ContactChannel.ChatStorageEntry entry) {
    }

    @Override
    public void bucketUrl(final BucketUrlUploadGeneratedEvent event) {
        // This check and the DiskStore reads below run on the thread that delivers the event, not
        // on the main thread.
        if (!FragmentUtils.isAlive(fragment)) return;
        Context context = fragment.requireContext();
        DiskStore crisp = DiskStore.getInstance(context);
        BucketUrlUploadGenerateEvent upload = crisp.getUpload();
        // An event with no stored upload, or whose upload id differs from the stored event id, is
        // ignored and the stored upload is kept.
        if (upload == null || !upload.getEventId().equals(event.getUploadId())) return;
        int sizeLimit = event.getSizeLimit();
        int fileSize = upload.getSize();
        // The limit is logged in MB by dividing by 1000 twice with integer division, e.g. 10000000
        // logs "10MB" and 1500000 logs "1MB".
        Crisp.log(Logger.Level.DEBUG, "UPLOAD", "(limit: " + ((sizeLimit / 1000) / 1000) + "MB, resource: " + event.getResourceUrl() + ", signed: " + event.getSignedUrl() + ")");
        // There are four outcomes. With no signed URL, or when setUploadUrl fails, input state is
        // refreshed. A file that is too large shows the send error. In all three of those cases the
        // pending upload is cleared. Only the accepted case keeps it and starts the transfer.
        if (!event.hasSignedUrl()) {
            MainThread.post(this::refreshUploadUrlOnStart);
            crisp.clearUpload();
        } else if (fileSize > sizeLimit) {
            MainThread.post(this::showSendError);
            crisp.clearUpload();
        } else if (crisp.setUploadUrl(upload, event.getResourceUrl())) {
            MainThread.post(this::showUploadProgress);
            // The fragment is passed to the task, and the task is stored on the fragment before it
            // starts, so the fragment holds the running instance.
            UploadTask uploadTask = new UploadTask(context, upload.getUri(), event.getSignedUrl(), upload.getFileType(), fileSize, fragment);
            fragment.setUploadTask(uploadTask);
            // It runs through the getter, so the stored instance is the one that executes.
            fragment.getUploadTask().execute();
        } else {
            MainThread.post(this::refreshUploadUrlOnResume);
            crisp.clearUpload();
        }
    }

    @Override
    public void articleSearched(final ArticleSummary event) {
    }

    @Override
    public void article(final ArticleSummary.Article article) {
    }

    @Override
    public void smiley(final Smiley event) {
        MainThread.post(() -> insertTextSnippet(event));
    }

    @Override
    public void articleSuggested(final ArticleSuggestedEvent event) {
    }

    @Override
    public void animations(final AnimationsListedEvent events) {
    }

    @Override
    public void pair(final String locale, final String category) {
    }

    @Override
    public void error(final Throwable e) {
    }

    @Override
    public void channels(final List<SettingsHelper.ChannelItem> channels) {
    }

    /**
     * Static entry points used by the runnable classes of this package. Each one only delegates.
     */
    static void toggleStickersPanel(ChatFragmentListener listener) {
        listener.toggleStickersPanel();
    }

    static void refreshUploadUrlOnUpdate(ChatFragmentListener listener) {
        listener.refreshUploadUrlOnUpdate();
    }

    static void toggleAttachmentPanel(ChatFragmentListener listener) {
        listener.toggleAttachmentPanel();
    }

    static void showSendError(ChatFragmentListener listener) {
        listener.showSendError();
    }

    static void refreshUploadUrlOnStart(ChatFragmentListener listener) {
        listener.refreshUploadUrlOnStart();
    }

    static void showUploadPanel(ChatFragmentListener listener) {
        listener.showUploadPanel();
    }

    static void hideUploadPanel(ChatFragmentListener listener) {
        listener.hideUploadPanel();
    }

    static void showUploadProgress(ChatFragmentListener listener) {
        listener.showUploadProgress();
    }

    static void openAttachmentPicker(ChatFragmentListener listener) {
        listener.openAttachmentPicker();
    }

    static void refreshUploadUrlOnResume(ChatFragmentListener listener) {
        listener.refreshUploadUrlOnResume();
    }

    static void focusInputField(ChatFragmentListener listener) {
        listener.focusInputField();
    }

    static void closeSmileys(ChatFragmentListener listener) {
        listener.closeSmileys();
    }

    static void insertTextSnippet(ChatFragmentListener listener, Smiley event) {
        listener.insertTextSnippet(event);
    }

    static void applySettings(ChatFragmentListener listener, SettingsEvent event) {
        listener.applySettings(event);
    }

    static void applySessionJoined(ChatFragmentListener listener, SessionJoinedEvent event) {
        listener.applySessionJoined(event);
    }
}
