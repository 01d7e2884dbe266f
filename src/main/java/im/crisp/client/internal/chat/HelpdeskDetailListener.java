/*
 * Connects ChatController's event stream to one HelpdeskDetailFragment. On a settings event it
 * moves to the main thread and, if the fragment is still attached, first re-applies the theme
 * colors and then builds any missing article URLs through the fragment's static hooks. The
 * fragment adds this listener in onResume and removes it in onPause.
 */
package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageDraft;

import java.util.List;

/**
 * Forwards only settings updates to the detail fragment, to re-apply its theme colors and build
 * the article URLs it could not build before. Every other chat event is ignored.
 */
class HelpdeskDetailListener implements ChatController.EventListener {

    /**
     * The fragment creates its own listener in a field initializer, so this reference always
     * points back to its owner.
     */
    final HelpdeskDetailFragment fragment;

    public HelpdeskDetailListener(@NonNull HelpdeskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void settings(@NonNull SettingsEvent settings) {
        // Posted to the main thread because refreshTheme changes views and loads the WebView,
        // which Android allows only on the UI thread; the thread the controller calls from is not
        // assumed.
        MainThread.post(() -> refreshTheme());
    }

    void refreshTheme() {
        // The posted task can run after the fragment has left its host, for example after onPause
        // removed this listener. requireContext would then throw, so the task is skipped.
        if (FragmentUtils.isAttached(fragment)) {
            HelpdeskDetailFragment.applyThemeOf(fragment, fragment.requireContext());
            // Runs after the theme, so the first settings event both colors the views and loads
            // the page; loadUrlsOf does nothing once the URLs exist.
            HelpdeskDetailFragment.loadUrlsOf(fragment);
        }
    }

    @Override
    public void started() {}

    @Override
    public void connected() {}

    @Override
    public void messageSent(@NonNull ChatMessage chatMessage) {}

    @Override
    public void disconnected() {}

    @Override
    public void messageUpdated(@NonNull ChatMessage chatMessage) {}

    @Override
    public void reset() {}

    @Override
    public void messageRemoved(@NonNull ChatMessage chatMessage) {}

    @Override
    public void resumed() {}

    @Override
    public void messageAcknowledged(@NonNull ChatMessage chatMessage) {}

    @Override
    public void stopped() {}

    @Override
    public void messageExpired(@NonNull ChatMessage chatMessage) {}

    @Override
    public void refreshed() {}

    @Override
    public void messageChanged(@NonNull ChatMessage chatMessage) {}

    @Override
    public void smiley(@NonNull Smiley smiley) {}

    @Override
    public void messagesRead(@NonNull List<Long> clearExceptions) {}

    @Override
    public void animation(@NonNull AnimationMessage animation) {}

    @Override
    public void draftSubmitted(@NonNull MessageDraft draft) {}

    @Override
    public void cleared() {}

    @Override
    public void idle() {}

    @Override
    public void updated() {}

    @Override
    public void messageAdded(@NonNull ChatMessage chatMessage) {}

    @Override
    public void storageEntry(@NonNull ContactChannel.ChatStorageEntry chatStorageEntry) {}

    @Override
    public void pair(@NonNull String sessionId, @NonNull String website) {}

    @Override
    public void sessionJoined(@NonNull SessionJoinedEvent sessionJoinedEvent) {}

    @Override
    public void usersAvailable() {}

    @Override
    public void error(@NonNull Throwable throwable) {}

    @Override
    public void channels(@NonNull List<SettingsHelper.ChannelItem> channel) {}

    @Override
    public void replaceState(boolean allowWebBuilder) {}

    @Override
    public void paused() {}

    @Override
    public void allReset() {}

    @Override
    public void loading(boolean allowWebBuilder) {}

    @Override
    public void articleSuggested(@NonNull ArticleSuggestedEvent category) {}

    @Override
    public void animations(@NonNull AnimationsListedEvent event) {}

    @Override
    public void articleSearched(@NonNull ArticleSummary articleSummary) {}

    @Override
    public void article(@NonNull ArticleSummary.Article article) {}

    @Override
    public void bucketUrl(@NonNull BucketUrlUploadGeneratedEvent event) {}
}
