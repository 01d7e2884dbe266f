/*
 * Builds the header of the chat screen and keeps it in step with the stored settings and session.
 * onCreateView inflates the layout, caches every view, applies the theme and only then binds click
 * listeners. Between onResume and onPause its HeaderEventListener is registered with the
 * ChatController singleton, and that listener calls refreshContent and applyTheme, which read
 * settings and session from DiskStore on each call. The header shows either the chat/helpdesk tab
 * toggle or a webview bar with a back button. In the chat tab it shows either an operator row with
 * an avatar loaded through Glide or an "opened" row with a status line and an operator list. Tabs
 * selected from code go through selectTab, which detaches the toggle listener while selecting so
 * the parent fragment is not called back.
 */
package im.crisp.client.internal.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import im.crisp.client.R;
import im.crisp.client.internal.header.OperatorAdapter;
import im.crisp.client.internal.model.SettingsHelper.ChannelItem;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.image.AvatarTarget;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.decoration3.SpacingDecoration;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.theme.NameFormatter;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.style.TileDrawable;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.DensityUtils;
import im.crisp.client.internal.util.DrawableValidator;
import im.crisp.client.internal.util.FragmentUtils;

import java.net.URL;
import java.util.List;
import java.util.Objects;

public final class HeaderFragment extends Fragment {

    /**
     * Created once in the constructor; the same instance must be passed to addListener and
     * removeListener so that removal matches.
     */
    @NonNull
    private final ChatController.EventListener eventListener;
    /**
     * Every view field is assigned in onCreateView, so methods that touch views must only run
     * after it.
     */
    private FrameLayout root;
    private FrameLayout background;
    private CrispSegmentedButton toggleButton;
    private MaterialButton chatButton;
    private MaterialButton helpdeskButton;
    private MaterialButton closeButton;
    private LinearLayout openedLayout;
    private RecyclerView openedRecycler;
    private TextView openedText;
    private View openedAvailability;
    private TextView openedStatus;
    private LinearLayout ongoingLayout;
    private ShapeableImageView ongoingAvatar;
    /**
     * Bound to ongoingAvatar; each avatar load is cleared and reset on it before a new request
     * starts.
     */
    private AvatarTarget avatarTarget;
    private View ongoingAvailability;
    private TextView ongoingNickname;
    private MaterialButton ongoingChannels;
    private TextView helpdeskText;
    private ViewGroup webview;
    private MaterialButton webviewBack;
    private TextView webviewTitle;

    /**
     * Static, so every instance shares pixel sizes computed with the first context seen; a value
     * of 0 means not yet computed.
     */
    private static int avatarSize;
    private static int strokeWidth;

    /**
     * Each constant maps to one toggle button id in selectTab.
     */
    public enum Tab {
        CHAT,
        HELPDESK
    }

    /**
     * The listener exists before any view does, which is why its handlers check attachment before
     * calling into this fragment.
     */
    public HeaderFragment() {
        eventListener = new HeaderEventListener(this);
    }

    /**
     * Hide the visibility of the root in the widget header.
     */
    public void hideHeader() {
        // Needs onCreateView to have run first; before that root is null.
        root.setVisibility(View.GONE);
    }

    /**
     * Reveal the visibility of the root in the widget header.
     */
    private void showHeader() {
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the webview header without changing its title.
     */
    public void openBlankWebview() {
        // A null title keeps whatever title text the webview bar showed last.
        showWebview(null);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both sizes are recomputed if either one is still 0.
        if (avatarSize == 0 || strokeWidth == 0) {
            final Context context = requireContext();
            avatarSize = DensityUtils.dpToPx(context, 30);
            strokeWidth = DensityUtils.dpToPx(context, 2);
        }
        root = (FrameLayout) inflater.inflate(R.layout.crisp_sdk_fragment_header, container, false);
        background = root.findViewById(R.id.crisp_sdk_header_background);
        toggleButton = root.findViewById(R.id.crisp_sdk_header_toggle_button);
        chatButton = root.findViewById(R.id.crisp_sdk_header_chat_button);
        helpdeskButton = root.findViewById(R.id.crisp_sdk_header_helpdesk_button);
        // Chat is preselected here; applyTheme can then move the selection to helpdesk when the
        // settings are helpdesk-only.
        toggleButton.selectButton(R.id.crisp_sdk_header_chat_button);
        closeButton = root.findViewById(R.id.crisp_sdk_header_close_button);
        openedLayout = root.findViewById(R.id.crisp_sdk_header_opened);
        openedRecycler = root.findViewById(R.id.crisp_sdk_header_opened_recycler);
        openedRecycler.addItemDecoration(new SpacingDecoration(9));
        openedText = root.findViewById(R.id.crisp_sdk_header_opened_text);
        openedAvailability = root.findViewById(R.id.crisp_sdk_header_opened_availability);
        openedStatus = root.findViewById(R.id.crisp_sdk_header_opened_status);
        ongoingLayout = root.findViewById(R.id.crisp_sdk_header_ongoing);
        ongoingAvatar = root.findViewById(R.id.crisp_sdk_header_ongoing_operator_avatar);
        // A new target per view creation, so it always points at the avatar view just inflated.
        avatarTarget = new AvatarTarget(ongoingAvatar);
        ongoingAvailability = root.findViewById(R.id.crisp_sdk_header_ongoing_availability);
        ongoingNickname = root.findViewById(R.id.crisp_sdk_header_ongoing_operator_nickname);
        ongoingChannels = root.findViewById(R.id.crisp_sdk_header_ongoing_channels);
        helpdeskText = root.findViewById(R.id.crisp_sdk_header_helpdesk);
        webview = root.findViewById(R.id.crisp_sdk_header_webview);
        webviewBack = root.findViewById(R.id.crisp_sdk_header_webview_back);
        webviewTitle = root.findViewById(R.id.crisp_sdk_header_webview_title);
        // The theme is applied before bindListeners, so selectButton calls inside applyTheme run
        // while no tab listener exists and never reach the parent fragment.
        applyTheme(requireContext());
        bindListeners();
        return root;
    }

    @Override
    public void onPause() {
        // Removing before super.onPause means events stop reaching the header as soon as it
        // pauses.
        ChatController.getInstance().removeListener(eventListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume; events that fired while paused are not replayed, and
        // the next event refreshes from DiskStore.
        ChatController.getInstance().addListener(eventListener);
    }

    /**
     * Refresh the content (such as text and avatar informations) in the header.
     *
     * @param context to be used
     */
    void refreshContent(final Context context) {
        // Settings and session are re-read on each call instead of being kept in fields.
        final DiskStore crisp = DiskStore.getInstance(context);
        final SettingsEvent settings = crisp.getSettings();
        final SessionJoinedEvent session = crisp.getSession();
        // Does nothing while the webview bar is visible, until both settings and a session are
        // stored, or when neither tab is checked.
        if (webview.getVisibility() != View.VISIBLE && settings != null && session != null) {
            if (toggleButton.getCheckedButtonId() == R.id.crisp_sdk_header_chat_button) {
                // A known operator shows the operator row with avatar; a null operator shows the
                // opened row with status and operator list.
                final MessageAuthor operator = session.getStorageData().getOperator();
                if (operator != null) {
                    final boolean isWebsite = operator.isWebsite();
                    String nickname = operator.getNickname();
                    // A website author keeps its own nickname, falling back to the website name
                    // only when that nickname is null. A person's nickname is formatted and then
                    // combined with the website name into the ongoing text.
                    if (isWebsite) {
                        if (nickname == null) {
                            nickname = settings.website;
                        }
                    } else {
                        nickname = ChatTextResolver.getOngoingFromText(context, NameFormatter.format(context, nickname), settings.website);
                    }
                    ongoingNickname.setText(nickname);
                    final URL avatar = operator.getAvatar();
                    // The URL string may be null; it is passed to getAvatarUrl together with the
                    // id and the avatar size.
                    final String urlAsString = avatar != null ? avatar.toExternalForm() : null;
                    final String nextUrl;
                    if (isWebsite) {
                        nextUrl = DrawableValidator.getAvatarUrl(DrawableValidator.UrlType.WEBSITE, settings.getWebsiteId(), urlAsString, avatarSize);
                    } else {
                        // requireNonNull throws a NullPointerException when a non-website operator
                        // has no user id.
                        nextUrl = DrawableValidator.getAvatarUrl(DrawableValidator.UrlType.OPERATOR, Objects.requireNonNull(operator.getUserId()), urlAsString, avatarSize);
                    }
                    // Clearing the target cancels any earlier Glide load into it, so an older
                    // avatar cannot arrive after the new request starts.
                    final com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
                    requestManager.clear(avatarTarget);
                    avatarTarget.reset();
                    ongoingLayout.setVisibility(View.VISIBLE);
                    openedLayout.setVisibility(View.GONE);
                    // circleCrop makes Glide crop the loaded image to a circle before it reaches
                    // the target.
                    final com.bumptech.glide.RequestBuilder request = requestManager.load(nextUrl).circleCrop();
                    request.into(avatarTarget);
                } else {
                    openedLayout.setVisibility(View.VISIBLE);
                    ongoingLayout.setVisibility(View.GONE);
                    // The status text comes from buildTitle; a new adapter is built on every
                    // refresh, replacing the previous list.
                    openedStatus.setText(buildTitle(context, session, settings.settings.activityMetrics));
                    final OperatorAdapter operators = new OperatorAdapter(session.getOperators(), session.getCountOperators());
                    openedRecycler.setAdapter(operators);
                }
                // Both availability dots are set, whichever row is visible, so switching rows
                // later shows the right state.
                final boolean usersAvailable = session.isUsersAvailable();
                openedAvailability.setVisibility(usersAvailable ? View.VISIBLE : View.GONE);
                ongoingAvailability.setVisibility(usersAvailable ? View.VISIBLE : View.GONE);
                helpdeskText.setVisibility(View.GONE);
            } else if (toggleButton.getCheckedButtonId() == R.id.crisp_sdk_header_helpdesk_button) {
                helpdeskText.setVisibility(View.VISIBLE);
                openedLayout.setVisibility(View.GONE);
                ongoingLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        bindToggleListener();
        // closeActivity finishes the host activity, and does nothing when the fragment has none.
        closeButton.setOnClickListener(this::closeActivity);
        // The back button asks the ChatController to close the webview; the static method ignores
        // the clicked view.
        webviewBack.setOnClickListener(HeaderFragment::requestSession);
    }

    private void closeActivity(View view) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Binds the tab switch listener to the toggle button.
     */
    private void bindToggleListener() {
        // The toggle passes the id of the newly checked button to switchTab.
        toggleButton.setOnButtonCheckedListener(this::switchTab);
    }

    private static void requestSession(View view) {
        ChatController.getInstance().closeWebview();
    }

    /**
     * Only acts when the parent is a ContentFragment. Any other button id is ignored.
     */
    private void switchTab(@IdRes final int buttonId) {
        // Tab changes are forwarded to the parent ContentFragment; with any other parent a click
        // only changes the toggle itself.
        final Fragment parent = getParentFragment();
        if (parent instanceof ContentFragment) {
            if (buttonId == R.id.crisp_sdk_header_chat_button) {
                ((ContentFragment) parent).showChat(false);
            } else if (buttonId == R.id.crisp_sdk_header_helpdesk_button) {
                ((ContentFragment) parent).showChatMode(false);
            }
        }
    }

    /**
     * Static entry points used by the click dispatchers of this package. Each one only delegates.
     */
    static void onTabChecked(HeaderFragment fragment, @IdRes int buttonId) {
        fragment.switchTab(buttonId);
    }

    static void onCloseClick(HeaderFragment fragment, View view) {
        fragment.closeActivity(view);
    }

    /**
     * Used by selectTab so that selecting a button from code does not trigger switchTab.
     */
    private void clearToggleListener() {
        toggleButton.setOnButtonCheckedListener(null);
    }

    /**
     * Remove the current channels listener if exist and rebind it.
     *
     * @param channels the new channels in the helpdesk menu
     */
    private void bindChannels(@NonNull final List<ChannelItem> channels) {
        // The lambda keeps the list it was given, so clicks open that list until applyTheme binds
        // a new one.
        ongoingChannels.setOnClickListener(v -> HeaderFragment.onChannelsClick(channels, v));
    }

    static void onChannelsClick(@NonNull final List channels, View v) {
        // Hands the channel list to the ChatController singleton; the click view is unused.
        ChatController.getInstance().openChannels(channels);
    }

    private void clearChannelsListener() {
        ongoingChannels.setOnClickListener(null);
    }

    /**
     * Apply the Crisp theme to the header.
     *
     * @param context to be used
     */
    void applyTheme(final Context context) {
        // Does nothing until settings are stored; it runs again on each settings event while the
        // fragment is resumed.
        final DiskStore crisp = DiskStore.getInstance(context);
        final SettingsEvent settingsEvent = crisp.getSettings();
        if (settingsEvent != null) {
            final ThemeColor themeColor = ThemeColor.getThemeColor();
            final int primaryColor = themeColor.getRegular(context);
            final int primaryDarkColor = themeColor.getShade700(context);
            final int reverseColor = themeColor.getReverse(context);
            final ColorStateList reverseColors = ColorUtils.createSolidColors(reverseColor);
            // mutate() gives this view its own drawable state, so recoloring the layers does not
            // change other users of the same resource.
            final LayerDrawable layers = (LayerDrawable) background.getBackground().mutate();
            final GradientDrawable color = (GradientDrawable) layers.findDrawableByLayerId(R.id.crisp_sdk_header_background_color);
            color.setColor(primaryColor);
            String tile = settingsEvent.settings.tile;
            int tileId = 0;
            if (tile != null) {
                // Dashes become underscores to form the resource name; a tile of "x-y" looks up a
                // drawable whose name ends in "tile_x_y". tileId stays 0 when tile is null.
                tileId = DensityUtils.getDrawableId(context, "crisp_sdk_tile_" + tile.replace('-', '_'));
            }
            // A tile of "default", a null tile and an unresolved name (id 0) all replace the tile
            // layer with a transparent one.
            if (!"default".equals(tile) && tileId != 0) {
                final Drawable tileDrawable = context.getDrawable(tileId);
                final TileDrawable tileCompositeDrawable = new TileDrawable(context, tileDrawable, Shader.TileMode.REPEAT);
                layers.setDrawableByLayerId(R.id.crisp_sdk_header_background_tile, tileCompositeDrawable);
            } else {
                layers.setDrawableByLayerId(R.id.crisp_sdk_header_background_tile, new ColorDrawable(Color.TRANSPARENT));
            }
            closeButton.setIconTint(reverseColors);
            final ColorStateList segmentBackgrounds = ThemeColor.getSegmentedHeaderBackgroundColor(context);
            final String chatText = ChatTextResolver.getChatTabText(context);
            final String helpdeskTabText = ChatTextResolver.getHelpdeskTabText(context);
            chatButton.setBackgroundTintList(segmentBackgrounds);
            chatButton.setIconTint(reverseColors);
            chatButton.setTextColor(reverseColor);
            chatButton.setText(chatText);
            helpdeskButton.setBackgroundTintList(segmentBackgrounds);
            helpdeskButton.setIconTint(reverseColors);
            helpdeskButton.setTextColor(reverseColor);
            helpdeskButton.setText(helpdeskTabText);
            // Without a linked helpdesk the helpdesk tab is hidden and chat is forced as the
            // selected tab.
            final boolean helpdesk = settingsEvent.isHelpdeskLinked();
            helpdeskButton.setVisibility(helpdesk ? View.VISIBLE : View.GONE);
            if (!helpdesk) {
                toggleButton.selectButton(R.id.crisp_sdk_header_chat_button);
            }
            // This check runs last, so when helpdesk-only is set the helpdesk tab stays
            // selected even if the first check just selected chat.
            final boolean chat = settingsEvent.isHelpdeskOnly();
            chatButton.setVisibility(chat ? View.GONE : View.VISIBLE);
            if (chat) {
                toggleButton.selectButton(R.id.crisp_sdk_header_helpdesk_button);
            }
            final String text = ChatTextResolver.getOpenedText(context);
            openedText.setText(text);
            openedText.setTextColor(reverseColor);
            openedStatus.setTextColor(reverseColor);
            ((GradientDrawable) ongoingAvailability.getBackground()).setStroke(strokeWidth, primaryColor);
            ongoingNickname.setTextColor(reverseColor);
            final List<ChannelItem> channelsItems = settingsEvent.channels.getChannels();
            // With no channels the button is hidden and its listener is dropped, so an earlier
            // list cannot be opened.
            if (channelsItems.isEmpty()) {
                ongoingChannels.setVisibility(View.GONE);
                clearChannelsListener();
            } else {
                final String channelsText = ChatTextResolver.getChannelsText(context);
                androidx.appcompat.widget.TooltipCompat.setTooltipText(ongoingChannels, channelsText);
                ongoingChannels.setContentDescription(channelsText);
                ongoingChannels.setIconTint(reverseColors);
                ongoingChannels.setVisibility(View.VISIBLE);
                bindChannels(channelsItems);
            }
            helpdeskText.setTextColor(reverseColor);
            // The back button uses the darker shade of the theme color behind reverse-colored
            // icons and text.
            webviewBack.setBackgroundTintList(ColorUtils.createSolidColors(primaryDarkColor));
            webviewBack.setIconTint(reverseColors);
            webviewTitle.setTextColor(reverseColor);
        }
    }

    private void showWebview(String title) {
        // Hides every tab-related view; refreshContent then does nothing until showTab hides the
        // webview again.
        openedLayout.setVisibility(View.GONE);
        ongoingLayout.setVisibility(View.GONE);
        helpdeskText.setVisibility(View.GONE);
        if (title != null) {
            webviewTitle.setText(title);
        }
        webview.setVisibility(View.VISIBLE);
        toggleButton.setVisibility(View.GONE);
        showHeader();
    }

    /**
     * Selects a tab and shows the chat header.
     *
     * @param tab the type of the header's tab.
     */
    public void showTab(final Tab tab) {
        // The webview is hidden before selectTab, because selectTab calls refreshContent, which
        // does nothing while the webview is visible.
        toggleButton.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
        selectTab(tab);
        showHeader();
    }

    /**
     * Updates the helpdesk's text with the one in the settings.
     *
     * @param context     to be used
     * @param articlesIsNotEmpty {@code true} if there are articles
     */
    void updateHelpdeskText(final Context context, final boolean articlesIsNotEmpty) {
        // true shows the helpdesk text and false shows the empty-state helpdesk text.
        final String text = articlesIsNotEmpty ? ChatTextResolver.getHelpdeskText(context) : ChatTextResolver.getHelpdeskEmptyText(context);
        helpdeskText.setText(text);
    }

    @SuppressLint("StringFormatInvalid")
    private String buildTitle(final Context context, final SessionJoinedEvent session, final boolean activityMetrics) {
        final boolean usersAvailable = session.isUsersAvailable();
        if (!activityMetrics) {
            return usersAvailable ? ChatTextResolver.getOnlineStatus(context) : ChatTextResolver.getAwayStatus(context);
        }
        return usersAvailable ? ChatTextResolver.getResponseTimeStatus(context, session.getResponseMetrics().getMean()) : ChatTextResolver.getLastAvailableStatus(context, session.getLastAvailable());
    }

    /**
     * Selects the specified tab in the header.
     *
     * @param tab the type of the header's tab.
     */
    public void selectTab(final Tab tab) {
        // When the fragment is detached nothing happens, not even the button selection. The
        // listener is removed around selectButton so the parent is not called back, then rebound
        // before the refresh.
        if (FragmentUtils.isAttached(this)) {
            clearToggleListener();
            switch (tab) {
                case CHAT:
                    toggleButton.selectButton(R.id.crisp_sdk_header_chat_button);
                    break;
                case HELPDESK:
                    toggleButton.selectButton(R.id.crisp_sdk_header_helpdesk_button);
                    break;
                default:
                    break;
            }
            bindToggleListener();
            refreshContent(requireContext());
        }
    }

    /**
     * Shows the webview header with the given title.
     *
     * @param title The title shown in the webview header.
     */
    public void openWebview(@NonNull final String title) {
        // Unlike openBlankWebview, this always replaces the title shown in the bar.
        showWebview(title);
    }

}
