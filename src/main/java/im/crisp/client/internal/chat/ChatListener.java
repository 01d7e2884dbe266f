/*
 * Bridges ChatController callbacks to one ContentFragment. A callback that acts hands its work to
 * MainThread.post, either as a ServiceRunnable or PayloadRunnable built with an integer code, or
 * as a lambda. Many callbacks are empty and ignore their event. cleared is the one callback with a
 * body that works on the caller's thread instead of posting. The static methods give code that
 * holds a ChatListener, or only a ContentFragment in the case of callReloadChat, a way to reach
 * the private handlers.
 */
package im.crisp.client.internal.chat;

import android.app.Activity;
import android.view.View;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.error.InitializationException;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.MainThread;

import java.util.List;

/**
 * Receives ChatController events and forwards the ones it handles to the owning
 * ContentFragment. UI work is posted through MainThread.post instead of being done inside
 * the callback. The fragment can be detached before a posted runnable runs, so the private
 * handlers recheck FragmentUtils.isActive before touching it.
 */
class ChatListener implements ChatController.EventListener {
    /**
     * Fixed at construction. cleared dereferences it without a check, so it must be non-null.
     */
    final ContentFragment fragment;

    public ChatListener(ContentFragment contentFragment) {
        this.fragment = contentFragment;
    }

    /**
     * Each static forwarder takes the listener as an explicit argument and makes exactly one call
     * to the matching private method.
     */
    public static void callRefreshSettings(ChatListener chatListener) {
        chatListener.refreshSettings();
    }

    public static void callRefreshAvailability(ChatListener chatListener) {
        chatListener.refreshAvailability();
    }

    public static void callRefreshHeader(ChatListener chatListener) {
        chatListener.refreshHeader();
    }

    public static void callShowGame(ChatListener chatListener) {
        chatListener.showGame();
    }

    public static void callRefreshOperators(ChatListener chatListener) {
        chatListener.refreshOperators();
    }

    /**
     * Static overload of the private onFailure, with the listener first so the two signatures stay
     * distinct.
     */
    public static void onFailure(ChatListener chatListener, Throwable th) {
        chatListener.onFailure(th);
    }

    public static void callRefreshComposer(ChatListener chatListener) {
        chatListener.refreshComposer();
    }

    /**
     * Raw List: the element type is not checked on this path, and whatever list arrives goes on to
     * updateChannels.
     */
    public static void onChannelsReceived(ChatListener chatListener, List list) {
        chatListener.onChannelsReceived(list);
    }

    public static void onGalleryRequested(ChatListener chatListener, FileMessage fileMessage) {
        chatListener.showGallery(fileMessage);
    }

    public static void callOnSettingsRefresh(ChatListener chatListener) {
        chatListener.onSettingsRefresh();
    }

    /**
     * Goes to displayArticle, which opens the article in the fragment only while it is active.
     */
    public static void onArticleSelected(ChatListener chatListener, ArticleSummary.Article article) {
        chatListener.displayArticle(article);
    }

    public static void callResumeComposer(ChatListener chatListener) {
        chatListener.resumeComposer();
    }

    /**
     * Takes the fragment instead of a listener and goes to reloadChat, which makes no
     * FragmentUtils.isActive check.
     */
    public static void callReloadChat(ContentFragment contentFragment) {
        reloadChat(contentFragment);
    }

    public static void callOnMessagesReloaded(ChatListener chatListener) {
        chatListener.onMessagesReloaded();
    }

    public static void callOnSessionLoaded(ChatListener chatListener) {
        chatListener.onSessionLoaded();
    }

    public static void callOnErrorReported(ChatListener chatListener) {
        chatListener.onErrorReported();
    }

    /**
     * Passes the whole event through, because onSessionJoined reads its storage data.
     */
    public static void onSessionJoined(ChatListener chatListener, SessionJoinedEvent sessionJoinedEvent) {
        chatListener.onSessionJoined(sessionJoinedEvent);
    }

    private void onSessionLoaded() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.showSession(this.fragment);
        }
    }

    private void onSettingsRefresh() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.requestPermission(this.fragment);
        }
    }

    private void showGame() {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.openGame();
        }
    }

    private void refreshHeader() {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.updateHeader(true);
        }
    }

    private void refreshOperators() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.updateOperators(this.fragment);
        }
    }

    private void onMessagesReloaded() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.reloadMessages(this.fragment);
        }
    }

    private void onErrorReported() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.showErrorState(this.fragment);
        }
    }

    private void refreshAvailability() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.updateAvailability(this.fragment);
        }
    }

    /**
     * Makes the same call as resumeComposer: both ask for updateFeedback(true).
     */
    private void refreshComposer() {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.updateFeedback(true);
        }
    }

    private void resumeComposer() {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.updateFeedback(true);
        }
    }

    /**
     * Shows or removes the feedback panel, as the controller's loading state asks.
     */
    private void showFeedback(boolean shown) {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.updateFeedback(shown);
        }
    }

    /**
     * Shows or removes the smileys and GIFs panel, as the controller's typing state asks.
     */
    private void showMedia(boolean shown) {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.updateMedia(this.fragment, shown);
        }
    }

    private void refreshSettings() {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.applySettings(this.fragment);
        }
    }

    /**
     * Unlike the instance handlers, this calls refreshChat whatever the fragment's state is.
     */
    private static void reloadChat(ContentFragment contentFragment) {
        ContentFragment.refreshChat(contentFragment);
    }

    /**
     * Empty: nothing happens on connect. The same holds for every other empty callback below.
     */
    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void connected() {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageAdded(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void smiley(Smiley smiley) {
        // The Smiley is dropped. Only the integer code reaches the main thread.
        MainThread.post(new ServiceRunnable(this, 5));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void disconnected() {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageUpdated(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageRemoved(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void idle() {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageAcknowledged(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageExpired(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void cleared() {
        // Runs on the caller's thread. getActivity returns null once the fragment is detached, and
        // instanceof is then false, so nothing happens. A host activity other than ChatActivity is
        // also left open.
        Activity activity = this.fragment.getActivity();
        if (activity instanceof ChatActivity) {
            // The closed flag is set through Crisp before finish is called on the same activity.
            Crisp.setChatClosed(activity, true);
            activity.finish();
        }
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void paused() {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void refreshed() {
        // Posts an ActionRunnable that holds the fragment itself instead of this listener.
        MainThread.post(new ActionRunnable(this.fragment, 0));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void resumed() {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void stopped() {
        // stopped, reset, animation, updated, usersAvailable, allReset, started and settings
        // follow one pattern: no event data is kept, and only the code reaches the runnable.
        MainThread.post(new ServiceRunnable(this, 8));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void reset() {
        MainThread.post(new ServiceRunnable(this, 6));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void animation(AnimationMessage animation) {
        MainThread.post(new ServiceRunnable(this, 1));
    }

    private void onChannelsReceived(List list) {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.updateChannels(this.fragment, list);
        }
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageSent(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void updated() {
        MainThread.post(new ServiceRunnable(this, 3));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messageChanged(ChatMessage chatMessage) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void usersAvailable() {
        MainThread.post(new ServiceRunnable(this, 2));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void allReset() {
        MainThread.post(new ServiceRunnable(this, 9));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void storageEntry(ContactChannel.ChatStorageEntry chatStorageEntry) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void messagesRead(List<Long> list) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void bucketUrl(BucketUrlUploadGeneratedEvent event) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void started() {
        MainThread.post(new ServiceRunnable(this, 4));
    }

    /**
     * When the fragment has no view, restoring and showing are skipped, but the empty-text check
     * and markSessionJoined still run.
     */
    private void onSessionJoined(SessionJoinedEvent sessionJoinedEvent) {
        if (FragmentUtils.isActive(this.fragment)) {
            View view = this.fragment.getView();
            if (view != null) {
                ContentFragment.restoreView(this.fragment);
                // The view is restored before it is shown.
                view.setVisibility(View.VISIBLE);
            }
            // The empty-text state appears only when the joined session's storage reports no
            // alerts.
            if (!sessionJoinedEvent.getStorageData().hasAlerts()) {
                ContentFragment.showEmptyText(this.fragment);
            }
            ContentFragment.markSessionJoined(this.fragment);
        }
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void articleSearched(ArticleSummary articleSummary) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void articleSuggested(ArticleSuggestedEvent event) {
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void animations(AnimationsListedEvent event) {
    }

    private void displayArticle(ArticleSummary.Article article) {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.openArticle(article);
        }
    }

    private void showGallery(FileMessage fileMessage) {
        if (FragmentUtils.isActive(this.fragment)) {
            ContentFragment.showGallery(this.fragment, fileMessage);
        }
    }

    /**
     * Both strings come unchanged from pair.
     */
    private void openUrl(String title, String url) {
        if (FragmentUtils.isActive(this.fragment)) {
            this.fragment.openUrl(title, url);
        }
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void sessionJoined(SessionJoinedEvent sessionJoinedEvent) {
        // Events that carry a payload go through PayloadRunnable, which takes the payload as
        // a third argument.
        MainThread.post(new PayloadRunnable(this, 6, sessionJoinedEvent));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void article(ArticleSummary.Article article) {
        // The article object itself is the payload, so displayArticle receives the same instance.
        MainThread.post(new PayloadRunnable(this, 7, article));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void draftSubmitted(MessageDraft draft) {
        // Only the draft's content is posted, not the MessageDraft. getContent is read on the
        // caller's thread, before the post.
        MainThread.post(new PayloadRunnable(this, 5, draft.getContent()));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void channels(List<SettingsHelper.ChannelItem> list) {
        MainThread.post(new PayloadRunnable(this, 4, list));
    }

    private void onFailure(Throwable th) {
        if (FragmentUtils.isActive(this.fragment)) {
            // The cast is unchecked, and a Throwable of another type would throw
            // ClassCastException here. error only ever posts InitializationException instances.
            ContentFragment.showInitializationError(this.fragment, ((InitializationException) th).getRetryAction());
        }
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void pair(final String title, final String url) {
        // title and url are captured by the lambda. openUrl runs later on the main thread and
        // checks the fragment again at that point.
        MainThread.post(() -> openUrl(title, url));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void error(Throwable th) {
        // Throwables of any other type are dropped with no post and no log.
        if (th instanceof InitializationException) {
            MainThread.post(new PayloadRunnable(this, 3, th));
        }
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void settings(SettingsEvent settingsEvent) {
        // The SettingsEvent is not forwarded. Only the code is posted.
        MainThread.post(new ServiceRunnable(this, 0));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void loading(boolean z) {
        // The flag is captured per call, so each queued lambda applies its own value even when
        // several loading changes are waiting.
        MainThread.post(() -> showFeedback(z));
    }

    @Override // im.crisp.client.internal.bus.ChatController.EventListener
    public void replaceState(boolean z) {
        // Same per-call capture as loading, feeding showMedia.
        MainThread.post(() -> showMedia(z));
    }
}
