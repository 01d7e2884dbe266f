/*
 * Hosts the chat screen's child fragments and switches between them. A header, a chat container
 * and a helpdesk are added once into the child fragment manager; chat and helpdesk share one
 * placeholder and are swapped by hide and show in a single transaction, and the per-screen setup
 * runs in runOnCommit once the swap is committed. Channels, media and feedback panels are extra
 * fragments whose FrameLayout containers are shown or hidden around their add and remove
 * transactions. A loading or startup error dialog lives in the parent manager under one shared
 * tag. Chat events arrive through a listener registered only between onResume and onPause, and
 * reach the fragment through the package-level static delegates near the end.
 */
package im.crisp.client.internal.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.theme.SdkUtils;
import im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment;
import im.crisp.client.internal.ui.fragment.dialog.GalleryDialog;
import im.crisp.client.internal.ui.fragment.dialog.LoadingDialog;
import im.crisp.client.internal.ui.fragment.dialog.StartupErrorDialog;
import im.crisp.client.internal.util.FragmentUtils;
import im.crisp.client.internal.util.PermissionManager;

import java.util.List;
import java.util.Map;

/**
 * A container fragment of chat screen that controls further navigation to corresponding fragments
 */

public final class ContentFragment extends Fragment {
    /**
     * Header, chat, helpdesk and gallery tags are looked up in the child manager. DIALOG_TAG is
     * looked up in the parent manager and is shared by the loading and startup error dialogs, so
     * showing either one first removes the other.
     */
    private static final String HEADER_TAG = "im.crisp.client.header";
    private static final String CHAT_TAG = "im.crisp.client.chat";
    private static final String HELPDESK_TAG = "im.crisp.client.helpdesk";
    private static final String GALLERY_TAG = "im.crisp.client.gallery";
    private static final String DIALOG_TAG = "im.crisp.client.dialog";

    /**
     * Containers for the three overlay panels, bound in onCreateView; every show and hide helper
     * below dereferences them, so they need the view to exist.
     */
    private FrameLayout channelsPlaceholder;
    private FrameLayout mediaPlaceholder;
    private FrameLayout feedbackPlaceholder;

    /**
     * Zero means no theme mode has been recorded yet. The value lives on the fragment instance, so
     * it outlasts a recreated view, and checkThemeChange compares against it.
     */
    private int themeMode = 0;

    /**
     * Built with this fragment; chat events are routed through it back into the static delegates
     * below.
     */
    private final ChatController.EventListener eventListener = new ChatListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, matching the unregister in onDetach, so
        // permission results can be delivered back to this fragment while it is attached.
        PermissionManager.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(
                im.crisp.client.R.layout.crisp_sdk_fragment_content,
                container,
                false
        );

        channelsPlaceholder = root.findViewById(im.crisp.client.R.id.crisp_sdk_fragment_channels_placeholder);
        mediaPlaceholder = root.findViewById(im.crisp.client.R.id.crisp_sdk_fragment_media_placeholder);
        feedbackPlaceholder = root.findViewById(im.crisp.client.R.id.crisp_sdk_fragment_feedback_placeholder);

        FloatingActionButton debugFab = root.findViewById(im.crisp.client.R.id.crisp_sdk_fab_debug);
        // The button starts gone; if it is made visible, a click opens the attachment sheet
        // through showChannelSheet.
        debugFab.setVisibility(View.GONE);

        debugFab.setOnClickListener(v ->
                showChannelSheet(v)
        );

        // Only on first creation. After a restore the child manager recreates the header, chat and
        // helpdesk from saved state, so adding them again would duplicate them.
        if (savedInstanceState == null) {
            addDefaultFragments();
        }

        // The theme check runs before the loading dialog is shown, because on a later view
        // creation with a changed theme it recreates the activity. The loading dialog then
        // replaces any dialog already under DIALOG_TAG.
        checkThemeChange();
        showLoadingDialog();

        return root;
    }

    @Override
    public void onDetach() {
        PermissionManager.getInstance().unregister(this);
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Removing here pairs with onResume, so no chat event reaches this fragment while it is
        // paused.
        ChatController.getInstance().removeEventListener(eventListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ChatController.getInstance().addEventListener(eventListener);
    }

    /**
     * Shows the chat with the game URL.
     */
    public void openGame() {
        // A non-null url with a null title takes the game branch of applyChatState; the url value
        // itself is not passed on to the chat container.
        showChatWithUrl(false, null, "https://game.crisp.chat/");
    }

    /**
     * Dismisses the chat dialog fragment.
     */
    private void dismissDialog() {
        // getParentFragmentManager throws when the fragment is not associated with a manager, so a
        // detached fragment does nothing.
        if (!isAdded()) {
            return;
        }

        FragmentManager manager = getParentFragmentManager();
        // A dismiss after state is saved would commit a transaction illegally; the dialog is left
        // in place instead.
        if (manager.isStateSaved()) {
            return;
        }

        // The dialog is looked up in the parent manager, where showLoadingDialog placed it, not
        // in the child manager.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(DIALOG_TAG);
        // Only the loading dialog is dismissed; a startup error dialog stored under the same tag
        // stays open.
        if (dialog instanceof LoadingDialog) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses media dialog (image gallery)
     */
    private void dismissGallery() {
        if (!FragmentUtils.isSafe(this)) {
            return;
        }

        // The gallery is shown in the child manager, unlike the dialogs under DIALOG_TAG, so it is
        // looked up there.
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment dialog = manager.findFragmentByTag(GALLERY_TAG);
        if (dialog instanceof GalleryDialog) {
            ((GalleryDialog) dialog).dismiss();
        }
    }

    /**
     * Hides the channels UI panel.
     */
    private void hideChannels() {
        // Visibility only; removing the channels fragment itself is done by
        // removeChannelsFragment.
        channelsPlaceholder.setVisibility(View.GONE);
    }

    private void hideFeedback() {
        feedbackPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Hides the feedback panel after the theme's short motion duration.
     */
    private void hideFeedbackAnimated() {
        Context context = feedbackPlaceholder.getContext();
        // Reads the theme's motionDurationShort4 in milliseconds; getInt falls back to 200 when
        // the theme lacks it, so the panel goes gone 200 ms after the call. The TypedArray must be
        // recycled once read.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] { R.attr.motionDurationShort4 });
        int duration = ta.getInt(0, 200);
        ta.recycle();
        feedbackPlaceholder.postDelayed(
                () -> hideFeedback(),
                duration
        );
    }

    private void hideMedia() {
        mediaPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Hides the media panel after the theme's short motion duration.
     */
    private void hideMediaAnimated() {
        Context context = mediaPlaceholder.getContext();
        // Same delay rule as hideFeedbackAnimated: motionDurationShort4, or 200 ms when the theme
        // does not define it.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] { R.attr.motionDurationShort4 });
        int duration = ta.getInt(0, 200);
        ta.recycle();
        mediaPlaceholder.postDelayed(
                () -> hideMedia(),
                duration
        );
    }

    private boolean isFeedbackShown() {
        // Judged by whether a fragment is in the feedback placeholder, not by the container's
        // visibility.
        return getChildFragmentManager().findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_feedback_placeholder) != null;
    }

    private boolean isMediaShown() {
        // Judged by whether a fragment is in the media placeholder, not by the container's
        // visibility.
        return getChildFragmentManager().findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_media_placeholder) != null;
    }

    private void removeChannelsFragment() {
        FragmentManager manager = getChildFragmentManager();
        // After state is saved nothing is removed or hidden, and the panel stays as it is.
        if (manager.isStateSaved()) {
            return;
        }

        // With no fragment only the container is hidden; otherwise hiding waits in runOnCommit
        // until the removal has been committed.
        Fragment channels = manager.findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_channels_placeholder);
        if (channels == null) {
            hideChannels();
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(channels);
            transaction.runOnCommit(() -> hideChannels());
            transaction.commit();
        }
    }

    private void removeFeedbackFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment feedback = manager.findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_feedback_placeholder);
        if (feedback == null) {
            hideFeedback();
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(feedback);
            // Unlike the channels panel, the feedback container is hidden only after the theme
            // delay that follows the committed removal.
            transaction.runOnCommit(() -> hideFeedbackAnimated());
            transaction.commit();
        }
    }

    private void removeMediaFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment media = manager.findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_media_placeholder);
        if (media == null) {
            hideMedia();
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(media);
            // The media container is likewise hidden only after the theme delay that follows the
            // committed removal.
            transaction.runOnCommit(() -> hideMediaAnimated());
            transaction.commit();
        }
    }

    private void addDefaultFragments() {
        // All three children go into one transaction. Chat and helpdesk share the content
        // placeholder and the helpdesk is hidden at once, so the chat is what shows first; later
        // switches hide and show them rather than replace, so both stay in the manager.
        if (FragmentUtils.isSafe(this)) {
            FragmentManager manager = getChildFragmentManager();
            //noinspection resource
            FragmentTransaction transaction = manager.beginTransaction();

            HeaderFragment header = new HeaderFragment();
            transaction.add(im.crisp.client.R.id.crisp_sdk_fragment_header_placeholder, header, HEADER_TAG);

            HelpdeskFragment helpdesk = new HelpdeskFragment();
            transaction.add(im.crisp.client.R.id.crisp_sdk_fragment_content_placeholder, helpdesk, HELPDESK_TAG);
            transaction.hide(helpdesk);

            ChatContainerFragment chat = new ChatContainerFragment();
            transaction.add(im.crisp.client.R.id.crisp_sdk_fragment_content_placeholder, chat, CHAT_TAG);

            transaction.commit();
        }
    }

    private void showChannels() {
        channelsPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the channels panel after the theme's short motion duration.
     */
    private void showChannelsAnimated() {
        // Opening uses motionDurationShort3, falling back to 150 ms, so the channels container
        // becomes visible 150 ms after the commit when the theme has no value.
        final TypedArray ta = channelsPlaceholder.getContext().getTheme().obtainStyledAttributes(new int[] { R.attr.motionDurationShort3 });
        int duration = ta.getInt(0, 150);
        ta.recycle();
        channelsPlaceholder.postDelayed(
                () -> showChannels(),
                duration
        );
    }

    private void showFeedback() {
        feedbackPlaceholder.setVisibility(View.VISIBLE);
    }

    private void showMedia() {
        mediaPlaceholder.setVisibility(View.VISIBLE);
    }

    private void showChannelList(List<SettingsHelper.ChannelItem> items) {
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment channels = manager.findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_channels_placeholder);
        // Items reach the panel only when it is first created. If a channels fragment already
        // exists, a later call with new items just makes the container visible again.
        if (channels == null) {
            FragmentTransaction transaction = manager.beginTransaction();

            ChannelsFragment channelsFragment = new ChannelsFragment(items);
            // No tag is given; the panel is found again by its container id.
            transaction.add(im.crisp.client.R.id.crisp_sdk_fragment_channels_placeholder, channelsFragment, null);
            transaction.runOnCommit(() -> showChannelsAnimated());
            transaction.commit();
        } else {
            channelsPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    private void showChannelSheet(@NonNull View chatInput) {
        if (FragmentUtils.isSafe(this)) {
            // The sheet goes into the parent manager with no tag, so none of the tag-based dialog
            // helpers here find or remove it.
            AttachmentDialogFragment sheetFragment = AttachmentDialogFragment.newInstance();
            FragmentManager manager = getParentFragmentManager();
            sheetFragment.show(manager, null);
        }
    }

    private void showLoadingDialog() {
        FragmentManager manager = getParentFragmentManager();

        // Any dialog under DIALOG_TAG, loading or startup error, is removed first; that removal is
        // committed before the show's own transaction, so they run in that order.
        removeDialogFragment(manager);

        LoadingDialog dialogFragment = LoadingDialog.newInstance();
        dialogFragment.show(manager, DIALOG_TAG);
    }

    private void showFeedbackFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment feedback = manager.findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_feedback_placeholder);
        // The feedback container becomes visible as soon as the add is committed, with no delay,
        // while hiding it is delayed.
        if (feedback == null) {
            FragmentTransaction transaction = manager.beginTransaction();

            FeedbackFragment feedbackFragment = new FeedbackFragment();
            transaction.add(im.crisp.client.R.id.crisp_sdk_fragment_feedback_placeholder, feedbackFragment, null);
            transaction.runOnCommit(() -> showFeedback());
            transaction.commit();
        } else {
            feedbackPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    private void showMediaFragment() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment media = manager.findFragmentById(im.crisp.client.R.id.crisp_sdk_fragment_media_placeholder);
        // The media container becomes visible as soon as the add is committed, with no delay,
        // while hiding it is delayed.
        if (media == null) {
            FragmentTransaction transaction = manager.beginTransaction();

            MediaFragment mediaFragment = new MediaFragment();
            transaction.add(im.crisp.client.R.id.crisp_sdk_fragment_media_placeholder, mediaFragment, null);
            transaction.runOnCommit(() -> showMedia());
            transaction.commit();
        } else {
            mediaPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    public void showChatMode(boolean refresh) {
        // Goes to the helpdesk, not the chat: refresh true resets it to the article list, while
        // false with no article only shows it and selects the helpdesk tab.
        showArticle(refresh, null);
    }

    public void showChat(boolean refresh) {
        // With title and url both null and refresh false, applyChatState lets the header follow
        // whatever the chat container currently shows.
        showChatWithUrl(refresh, null, null);
    }

    public void showChatWithUrl(String title, String url) {
        showChatWithUrl(false, title, url);
    }

    private void showChatWithUrl(boolean refresh, String title, String url) {
        // A single transaction hides the helpdesk and shows the chat. The screen state is applied
        // in runOnCommit, so the chat fragment is already shown when its methods run. With no chat
        // fragment the helpdesk is still hidden; with no header only visibility changes.
        if (!FragmentUtils.isSafe(this)) {
            return;
        }

        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();

        Fragment helpdesk = manager.findFragmentByTag(HELPDESK_TAG);
        // The helpdesk is hidden only when it is visible and the chat shown only when it is not,
        // so an already active chat is left as it is.
        if (helpdesk != null && helpdesk.isVisible()) {
            transaction.hide(helpdesk);
        }

        Fragment chat = manager.findFragmentByTag(CHAT_TAG);
        if (chat instanceof ChatContainerFragment) {
            if (!chat.isVisible()) {
                transaction.show(chat);
            }

            Fragment header = manager.findFragmentByTag(HEADER_TAG);
            if (header instanceof HeaderFragment) {
                ChatContainerFragment chatContainer = (ChatContainerFragment) chat;
                HeaderFragment headerFragment = (HeaderFragment) header;
                transaction.runOnCommit(() ->
                        applyChatState(refresh, chatContainer, headerFragment, title, url)
                );
            }
        }

        transaction.commit();
    }

    private static void applyChatState(
            boolean refresh,
            @NonNull Fragment chat,
            @NonNull Fragment header,
            String title,
            String url
    ) {
        // refresh wins over title and url. Title and url both set, as from openUrl, open the web
        // view under that title. A url alone, as from openGame, shows the game and hides the
        // header. Otherwise, including a title with a null url, the header is matched to the
        // current chat content: a blank web view header, a hidden header for the game, or the chat
        // tab.
        if (refresh) {
            ((ChatContainerFragment) chat).showMainFragment();
            ((HeaderFragment) header).showTab(HeaderFragment.Tab.CHAT);
        } else {
            if (title != null && url != null) {
                ((ChatContainerFragment) chat).showWebViewFragment(url);
                ((HeaderFragment) header).openWebview(title);
            } else if (null != url) {
                ((ChatContainerFragment) chat).showGameFragment();
                ((HeaderFragment) header).hideHeader();
            } else {
                ChatContainerFragment container = (ChatContainerFragment) chat;
                if (container.isWebViewShowing()) {
                    ((HeaderFragment) header).openBlankWebview();
                } else if (container.isGameVisible()) {
                    ((HeaderFragment) header).hideHeader();
                } else {
                    ((HeaderFragment) header).showTab(HeaderFragment.Tab.CHAT);
                }
            }
        }
    }

    public void showArticle(@NonNull ArticleSummary.Article article) {
        showArticle(false, article);
    }

    private void showArticle(boolean refresh, @Nullable ArticleSummary.Article article) {
        // This mirrors showChatWithUrl with the roles of chat and helpdesk swapped.
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();

        Fragment chat = manager.findFragmentByTag(CHAT_TAG);
        if (chat != null && chat.isVisible()) {
            transaction.hide(chat);
        }

        Fragment helpdesk = manager.findFragmentByTag(HELPDESK_TAG);
        if (helpdesk instanceof HelpdeskFragment) {
            if (!helpdesk.isVisible()) {
                transaction.show(helpdesk);
            }

            Fragment header = manager.findFragmentByTag(HEADER_TAG);
            // header may be null here; applyHelpdeskState checks its type before using it.
            transaction.runOnCommit(() -> applyHelpdeskState(
                    refresh,
                    helpdesk,
                    article,
                    header
            ));
        }

        transaction.commit();
    }

    private static void applyHelpdeskState(
            boolean refresh,
            @NonNull Fragment helpdesk,
            ArticleSummary.Article article,
            @Nullable Fragment header
    ) {
        // refresh resets to the article list, and otherwise a non-null article is opened. With
        // neither, the helpdesk content is left alone and only the header tab changes.
        if (refresh) {
            ((HelpdeskFragment) helpdesk).showArticleList();
        } else if (article != null) {
            ((HelpdeskFragment) helpdesk).showArticle(article);
        }

        // The helpdesk tab is selected in every case as long as the header fragment exists.
        if (header instanceof HeaderFragment) {
            ((HeaderFragment) header).showTab(HeaderFragment.Tab.HELPDESK);
        }
    }

    private void showGalleryDialog(FileMessage fileItem) {
        if (!FragmentUtils.isSafe(this)) {
            return;
        }

        // The gallery lives in the child manager, where dismissGallery looks for it.
        FragmentManager manager = getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        Fragment gallery = manager.findFragmentByTag(GALLERY_TAG);
        // Only one gallery can exist at a time. A second request while it is open is not shown.
        if (gallery == null) {
            GalleryDialog fragment = GalleryDialog.newInstance(fileItem);
            fragment.show(manager, GALLERY_TAG);
        }
    }

    private void toggleFeedback() {
        // Which way the panel flips depends on whether a feedback fragment is present, so a panel
        // still fading after removal already counts as closed.
        if (isFeedbackShown()) {
            removeFeedbackFragment();
        } else {
            showFeedbackFragment();
        }
    }

    private void toggleMedia() {
        // As with feedback, a media panel still fading after removal already counts as closed.
        if (isMediaShown()) {
            removeMediaFragment();
        } else {
            showMediaFragment();
        }
    }

    private void showConfirmDialog(@NonNull Runnable action) {
        if (!FragmentUtils.isSafe(this)) {
            return;
        }

        FragmentManager manager = getParentFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }

        // Clears a loading dialog, or an earlier error dialog, so the new dialog is the only one
        // under DIALOG_TAG.
        removeDialogFragment(manager);

        StartupErrorDialog.newInstance(new StartupErrorDialog.StartupErrorListener() {
            @Override
            public void onRetry() {
                // Retry runs the caller's action; this method does not dismiss the dialog.
                action.run();
            }

            @Override
            public void onCancelled() {
                // getActivity is null once the fragment is detached, and then cancelling does
                // nothing.
                Activity activity = ContentFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }).show(manager, DIALOG_TAG);
    }

    private void removeDialogFragment(@NonNull FragmentManager manager) {
        // Removal goes through a transaction on the given manager, so it works for any fragment
        // stored under the tag, dialog or not.
        Fragment dialog = manager.findFragmentByTag(DIALOG_TAG);
        if (dialog != null) {
            //noinspection resource
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(dialog);
            transaction.commit();
        }
    }

    private void updateNotifications() {
        // With the notification client disabled, nothing is registered and no chat is opened.
        if (!CrispNotificationClient.isEnabled()) {
            return;
        }

        // requireContext throws when detached; both callers check FragmentUtils.isSafe first.
        Context context = requireContext();

        DiskStore crisp = DiskStore.getInstance(context);

        SettingsEvent settings = crisp.getSettings();
        // Registration needs cached settings for the website id and uses the token already stored
        // on disk.
        if (settings != null) {
            CrispNotificationClient.register(
                    context,
                    settings.getWebsiteId(),
                    crisp.getNotificationToken()
            );
        }

        String sessionId = crisp.getSessionId();
        // A stored session id leads to opening that chat; with none, a token is fetched and handed
        // on through sendToken.
        if (sessionId != null) {
            ChatController.getInstance().openChat(context, sessionId);
        } else {
            CrispNotificationClient.fetchToken(token -> sendToken(context, token));
        }
    }

    static void sendToken(Context context, String token) {
        // A null token from the fetch is dropped and nothing is sent.
        if (token == null) {
            return;
        }

        CrispNotificationClient.sendTokenToCrisp(context, token);
    }

    /**
     * Stores the theme mode on the first call. On later calls, recreates the activity
     * when the theme mode has changed, otherwise refreshes it.
     */
    private void checkThemeChange() {
        Context context = requireContext();

        // The first call only records the mode. A later call, from a new view on the same
        // instance, compares it: if a mode A was recorded and B is now read, the loading dialog is
        // dismissed and the activity recreated; if it is still A, the activity is refreshed. The
        // comparison happens only inside a ChatActivity.
        if (themeMode == 0) {
            themeMode = ChatText.getThemeMode(context);
        } else {
            Activity activity = getActivity();
            if (activity instanceof ChatActivity) {
                if (ChatText.getThemeMode(context) != themeMode) {
                    dismissDialog();
                    // The loading dialog is dismissed before recreate so it is not carried into
                    // the new activity's state.
                    activity.recreate();
                } else {
                    ((ChatActivity) activity).refresh();
                }
            }
        }
    }

    void onPermissionResult(Map results) {
        // The result map is not read; the chat is refreshed whether the permission was granted or
        // not.
        ChatController.getInstance().refreshChat();

        if (FragmentUtils.isSafe(this)) {
            updateNotifications();
        }
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS exists from API 33 (TIRAMISU); on older versions nothing is requested
        // and no result callback runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {

            Context context = requireContext();
            // The prompt uses the app name in its title, a rationale text, the theme's regular
            // color and the ok and no-thanks labels, and routes the result to onPermissionResult.
            PermissionManager.getInstance().requestPermissions(
                    this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    context.getString(im.crisp.client.R.string.crisp_sdk_permission_notification_title, SdkUtils.getAppName(context)),
                    context.getString(im.crisp.client.R.string.crisp_sdk_permission_notification_why),
                    ChatText.ThemeColor.getThemeColor().getRegular(context),
                    context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_notification_pick_ok),
                    context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_notification_pick_nothanks),
                    PermissionManager.PermissionAction.LAUNCH_PERMISSION, results -> onPermissionResult(results)

            );
        }
    }

    /**
     * Static entry points used by the runnable and listener classes of this package. Each one
     * only delegates.
     */
    static void hideChannels(ContentFragment fragment) {
        fragment.hideChannels();
    }

    static void showChannelsAnimated(ContentFragment fragment) {
        fragment.showChannelsAnimated();
    }

    static void hideFeedbackAnimated(ContentFragment fragment) {
        fragment.hideFeedbackAnimated();
    }

    static void showLoadingDialog(ContentFragment fragment) {
        fragment.showLoadingDialog();
    }

    static void showMedia(ContentFragment fragment) {
        fragment.showMedia();
    }

    static void hideMedia(ContentFragment fragment) {
        fragment.hideMedia();
    }

    static void dismissFeedback(ContentFragment fragment) {
        fragment.removeFeedbackFragment();
    }

    static boolean isMediaShown(ContentFragment fragment) {
        return fragment.isMediaShown();
    }

    static void resetChannels(ContentFragment fragment) {
        fragment.removeChannelsFragment();
    }

    static void onHeaderClick(ContentFragment fragment, View view) {
        fragment.showChannelSheet(view);
    }

    /**
     * The session is loaded: the header shows its operators and availability.
     */
    static void showSession(ContentFragment fragment) {
        fragment.updateHeader(true);
    }

    /**
     * New settings: the notification token is registered for the website.
     */
    static void applySettings(ContentFragment fragment) {
        if (FragmentUtils.isSafe(fragment)) {
            fragment.updateNotifications();
        }
    }

    /**
     * The user opted in to notifications: the permission is asked for.
     */
    static void requestPermission(ContentFragment fragment) {
        fragment.requestNotificationPermission();
    }

    static void updateOperators(ContentFragment fragment) {
        // Operators, availability, reloaded messages and error state all lead to the same header
        // refresh.
        fragment.updateHeader(true);
    }

    static void updateAvailability(ContentFragment fragment) {
        fragment.updateHeader(true);
    }

    static void reloadMessages(ContentFragment fragment) {
        fragment.updateHeader(true);
    }

    static void showErrorState(ContentFragment fragment) {
        fragment.updateHeader(true);
    }

    /**
     * Dismisses the gallery, and returns to the chat's main fragment and the header's chat mode.
     */
    static void refreshChat(ContentFragment fragment) {
        // The gallery is dismissed first; the chat is then shown with refresh true, which returns
        // it to its main fragment and the header's chat tab.
        fragment.dismissGallery();
        fragment.showChat(true);
    }

    /**
     * Shows the channels panel with the given items, or removes it when there are none.
     */
    static void updateChannels(ContentFragment fragment, List<SettingsHelper.ChannelItem> items) {
        // Only null removes the panel; an empty, non-null list still goes to showChannelList.
        if (items == null) {
            fragment.removeChannelsFragment();
        } else {
            fragment.showChannelList(items);
        }
    }

    /**
     * The session is joined: the loading dialog is dismissed.
     */
    static void restoreView(ContentFragment fragment) {
        fragment.dismissDialog();
    }

    /**
     * A session with no stored data starts on the chat.
     */
    static void showEmptyText(ContentFragment fragment) {
        fragment.showChat(false);
    }

    static void markSessionJoined(ContentFragment fragment) {
        // The loading dialog is dismissed before the header is refreshed with the joined session.
        fragment.dismissDialog();
        fragment.updateHeader(true);
    }

    static void showGallery(ContentFragment fragment, FileMessage fileItem) {
        fragment.showGalleryDialog(fileItem);
    }

    /**
     * Shows the startup error dialog. Retry runs the given action, cancel closes the activity.
     */
    static void showInitializationError(ContentFragment fragment, Runnable retryAction) {
        // The loading dialog is dismissed first; showConfirmDialog then also removes whatever
        // remains under DIALOG_TAG before showing the error.
        fragment.dismissDialog();
        fragment.showConfirmDialog(retryAction);
    }

    /**
     * Shows the media panel, or removes it.
     */
    static void updateMedia(ContentFragment fragment, boolean shown) {
        if (shown) {
            // Showing is immediate once the add is committed; removal hides the container after
            // the theme delay.
            fragment.showMediaFragment();
        } else {
            fragment.removeMediaFragment();
        }
    }

    /**
     * Refreshes the header's content.
     *
     * @param refresh unused; the content is always read again
     */
    void updateHeader(boolean refresh) {
        // Guarded because requireContext is used below; the header is found by its tag in the
        // child manager.
        if (!FragmentUtils.isSafe(this)) {
            return;
        }

        Fragment header = getChildFragmentManager().findFragmentByTag(HEADER_TAG);
        if (header instanceof HeaderFragment) {
            ((HeaderFragment) header).refreshContent(requireContext());
        }
    }

    /**
     * Shows the feedback panel, or removes it.
     */
    void updateFeedback(boolean shown) {
        if (shown) {
            // As with media, showing is immediate and removal hides after the theme delay.
            showFeedbackFragment();
        } else {
            removeFeedbackFragment();
        }
    }

    /**
     * Opens the helpdesk on the given article.
     */
    public void openArticle(@NonNull ArticleSummary.Article article) {
        // Goes through showArticle with refresh false, so the helpdesk is shown and the article
        // opened once the transaction commits.
        showArticle(article);
    }

    /**
     * Opens the given URL in the chat's web view, with the given title in the header.
     */
    void openUrl(String title, String url) {
        // With both values non-null the chat shows the web view titled by the header; a null title
        // with a url takes the game branch instead.
        showChatWithUrl(title, url);
    }
}
