package im.crisp.client.internal.chat;

import android.content.Context;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.Crisp2;
import im.crisp.client.internal.content.ChatConnectionEvent;
import im.crisp.client.internal.content.ChatErrorEvent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.compose.ArticleCategory;
import im.crisp.client.internal.compose.ArticleCollection;
import im.crisp.client.internal.compose.ArticleList;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.network.events.outbound.BucketUrlUploadGenerateEvent;
import im.crisp.client.internal.state.ChatStateEvent;
import im.crisp.client.internal.http.UploadTask;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Maps controller events onto ComposeFragment. Most handlers post a helper, and every helper first
 * checks that the fragment is still alive, because it may be detached by the time the task runs.
 */
class ChatFragmentListener implements ChatController.EventListener {

    final ComposeFragment fragment;

    public ChatFragmentListener(final ComposeFragment fragment) {
        this.fragment = fragment;
    }

    private void disableSending() {
        if (FragmentUtils.isAlive(fragment)) fragment.setSmileyChecked(false);
    }

    private void applySettings(final SettingsEvent event) {
        if (FragmentUtils.isAlive(fragment)) {
            fragment.applyTheme(event);
            fragment.setupListeners(event);
        }
    }

    private void applySessionJoined(final SessionJoinedEvent event) {
        if (FragmentUtils.isAlive(fragment)) {
            SettingsEvent settings = Crisp2.getInstance(fragment.requireContext()).getSettings();
            fragment.updateControls(settings, event);
        }
    }

    private void insertTextSnippet(final ChatStateEvent event) {
        if (!FragmentUtils.isAlive(fragment)) return;
        // Pads the snippet with one space on each side, so "abc" becomes " abc ". It replaces the
        // current selection, or is inserted at the caret when start equals end.
        String snippet = " " + event.toText() + " ";
        int start = fragment.getInputEditText().getSelectionStart();
        int end = fragment.getInputEditText().getSelectionEnd();
        //noinspection ConstantConditions
        fragment.getInputEditText().getText().replace(start, end, snippet);
        fragment.setSmileyChecked(false);
    }

    /**
     * The three refreshUploadUrl helpers have the same body. Each recomputes whether input is
     * enabled from the cached settings and session.
     */
    private void refreshUploadUrlOnStart() {
        if (FragmentUtils.isAlive(fragment)) {
            Context context = fragment.requireContext();
            Crisp2 crisp = Crisp2.getInstance(context);
            fragment.setInputEnabled(fragment.isInputEnabled(crisp.getSettings(), crisp.getSession()));
        }
    }

    private void refreshUploadUrlOnResume() {
        if (FragmentUtils.isAlive(fragment)) {
            Context context = fragment.requireContext();
            Crisp2 crisp = Crisp2.getInstance(context);
            fragment.setInputEnabled(fragment.isInputEnabled(crisp.getSettings(), crisp.getSession()));
        }
    }

    private void refreshUploadUrlOnUpdate() {
        if (FragmentUtils.isAlive(fragment)) {
            Crisp2 crisp = Crisp2.getInstance(fragment.requireContext());
            fragment.setInputEnabled(fragment.isInputEnabled(crisp.getSettings(), crisp.getSession()));
        }
    }

    private void toggleStickersPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            fragment.showStickers(!fragment.getSmileyButton().isChecked());
        }
    }

    private void toggleAttachmentPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            fragment.setSmileyChecked(!fragment.getFeedbackButton().isChecked());
        }
    }

    private void focusInputField() {
        if (FragmentUtils.isAlive(fragment)) fragment.getInputEditText().requestFocus();
    }

    private void showStatePanel6() {
        if (FragmentUtils.isAlive(fragment)) fragment.showState(6);
    }

    private void showUploadPanel() {
        if (FragmentUtils.isAlive(fragment)) {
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

    private void resetUploadPanel() {
        if (FragmentUtils.isAlive(fragment)) {
            fragment.setUploadState(true, true);
        }
    }

    private void openAttachmentPicker() {
        if (FragmentUtils.isAlive(fragment)) {
            fragment.setUploadState(false, false);
            fragment.onUploadError();
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSessionLoaded() {
    }

    @Override
    public void onSessionReset() {
    }

    @Override
    public void onUploadCancelled() {
        MainThread.post(this::hideUploadPanel);
    }

    @Override
    public void onChatOpened() {
    }

    @Override
    public void onChatClosed() {
    }

    @Override
    public void onHelpdeskOpened() {
    }

    @Override
    public void onAvailabilityChanged() {
        MainThread.post(this::refreshUploadUrlOnUpdate);
    }

    @Override
    public void onHelpdeskClosed() {
    }

    @Override
    public void onHistoryLoaded() {
    }

    @Override
    public void onHistoryCleared() {
    }

    @Override
    public void onTypingStopped() {
    }

    @Override
    public void onMessagesRead(final List<Long> markedReadIds) {
    }

    @Override
    public void onSyncChanged(final boolean isSynced) {
        // Only losing sync triggers an action here. Regaining sync does nothing in this listener.
        if (!isSynced) MainThread.post(this::showUploadPanel);
    }

    @Override
    public void onConnectionChanged(final boolean isConnected) {
        // Only a disconnect is handled here. Reconnecting does not undo disableSending.
        if (!isConnected) MainThread.post(this::disableSending);
    }

    @Override
    public void onChatConnection(final ChatConnectionEvent event) {
    }

    @Override
    public void onChatError(final ChatErrorEvent event) {
        MainThread.post(this::openAttachmentPicker);
    }

    @Override
    public void onSettingsUpdated(final SettingsEvent event) {
        // The event is captured by the lambda, so the settings from this event are applied even if
        // newer settings are cached by the time the task runs.
        MainThread.post(() -> applySettings(event));
    }

    @Override
    public void onSessionJoined(final SessionJoinedEvent event) {
        MainThread.post(() -> applySessionJoined(event));
    }

    @Override
    public void onMessageUpdated(final ChatMessage message) {
        MainThread.post(this::focusInputField);
    }

    @Override
    public void onMessageRemoved(final ChatMessage message) {
        MainThread.post(this::toggleAttachmentPanel);
    }

    @Override
    public void onMessageStored(final ChatMessage message) {
    }

    @Override
    public void onMessageSending(final ChatMessage message) {
    }

    @Override
    public void onMessageSent(final ChatMessage message) {
        // The input is cleared only for the message the fragment marked as pending. Other sent
        // messages leave the text alone. A null pending message never matches, because
        // equals(null) is false.
        if (message.equals(fragment.getPendingMessage())) {
            fragment.setPendingMessage(null);
            fragment.getInputEditText().setText(null);
        }
    }

    @Override
    public void onMessageFailed(final ChatMessage message) {
    }

    @Override
    public void onMessageReceived(final ChatMessage message) {
        MainThread.post(this::toggleStickersPanel);
    }

    @Override
    public void onStorageEntry(final ContactChannel.ChatStorageEntry entry) {
    }

    /**
     * Used as the response to an upload URL request. It is ignored unless the fragment is alive
     * and the cached pending upload has the same event id as this response. Unlike the other
     * handlers, this check and the branches below run on the delivering thread, and only the UI
     * steps are posted.
     */
    @Override
    public void onArticleCollection(final ArticleCollection event) {
        if (!FragmentUtils.isAlive(fragment)) return;
        Context context = fragment.requireContext();
        Crisp2 crisp = Crisp2.getInstance(context);
        BucketUrlUploadGenerateEvent upload = crisp.getUpload();
        if (upload == null || !upload.getEventId().equals(event.getUploadId())) return;
        int sizeLimit = event.getSizeLimit();
        int fileSize = upload.getSize();
        // The limit is shown in decimal megabytes using integer division, so 10_500_000 is logged
        // as 10MB.
        Crisp.log(Logger.Level.DEBUG, "UPLOAD", "(limit: " + ((sizeLimit / 1000) / 1000) + "MB, resource: " + event.getResourceUrl() + ", signed: " + event.getSignedUrl() + ")");
        // There are four outcomes. With no signed URL, or when setUploadUrl fails, input state is
        // refreshed. A file that is too large shows state 6. In all three of those cases the
        // pending upload is cleared. Only the accepted case keeps it and starts the transfer.
        if (!event.hasSignedUrl()) {
            MainThread.post(this::refreshUploadUrlOnStart);
            crisp.clearUpload();
        } else if (fileSize > sizeLimit) {
            MainThread.post(this::showStatePanel6);
            crisp.clearUpload();
        } else if (crisp.setUploadUrl(upload, event.getResourceUrl())) {
            MainThread.post(this::resetUploadPanel);
            UploadTask uploadTask = new UploadTask(context, upload.getUri(), event.getSignedUrl(), upload.getFileType(), fileSize, fragment);
            // Stored on the fragment before execute(), so getUploadTask() returns the running
            // task.
            fragment.setUploadTask(uploadTask);
            fragment.getUploadTask().execute();
        } else {
            MainThread.post(this::refreshUploadUrlOnResume);
            crisp.clearUpload();
        }
    }

    @Override
    public void onArticleSummary(final ArticleSummary event) {
    }

    @Override
    public void onArticle(final ArticleSummary.Article article) {
    }

    @Override
    public void onChatState(final ChatStateEvent event) {
        MainThread.post(() -> insertTextSnippet(event));
    }

    @Override
    public void onArticleCategory(final ArticleCategory event) {
    }

    @Override
    public void onArticleList(final ArticleList events) {
    }

    @Override
    public void onCategoryRequested(final String locale, final String category) {
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onChannelsUpdated(final List<SettingsHelper.ChannelItem> channels) {
    }
}
