/*
 * Runs the main chat screen. It inflates a layout that holds a messages child fragment and a
 * compose child fragment, and it controls three overlays above them: a "dead" health banner, an
 * offline banner with a pulsing icon, and an alert card. Overlay state comes from the DiskStore
 * singleton (settings, session and a pending bot message) and from connectivity events. When an
 * overlay is shown, its height goes to MessagesFragment and the alert state goes to
 * ComposeFragment so those layouts make room; hiding the overlay sets those values back to zero.
 * Two listeners are registered only while the fragment is resumed, and they call the public static
 * helpers here to refresh the overlays.
 */
package im.crisp.client.internal.chat;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import im.crisp.client.R;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.http.ConnectivityMonitor;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.SessionData;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.model.SessionStatus;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;
import im.crisp.client.internal.theme.NameFormatter;

import java.util.AbstractCollection;
import java.util.Date;

public final class ChatMainFragment extends Fragment {

  /**
   * This is three minutes in milliseconds (3 * 60 * 1000 = 180000). The dead banner appears only
   * once the session has been in the dead state for longer than this.
   */
  private static final int DEAD_THRESHOLD_MS = 3 * 60 * 1000;

  /**
   * The view fields are set only in onCreateView, so they point at the views of the current
   * layout. Every refresh helper below uses them directly and needs onCreateView to have run
   * first.
   */
  @Nullable private MaterialCardView deadBanner;
  @Nullable private MaterialTextView deadStatusText;
  @Nullable private MaterialTextView deadLinkText;
  @Nullable private MaterialTextView deadUpdatesText;
  @Nullable private MaterialCardView offlineBanner;
  @Nullable private View             offlineIcon;
  @Nullable private MaterialTextView offlineTitle;
  @Nullable private MaterialTextView offlineDescription;
  /**
   * This animator fades offlineIcon. It is built in onCreateView, started and ended as the offline
   * banner shows and hides, and paused and resumed with the fragment lifecycle.
   */
  @Nullable private ObjectAnimator   pulseAnimator;
  @Nullable private MaterialCardView alertCard;
  @Nullable private AppCompatImageView alertIcon;
  @Nullable private MaterialTextView    alertText;

  /**
   * Each listener is created once per fragment, so onPause removes the same instance that onResume
   * added.
   */
  private final ConnectivityMonitor.ConnectivityListener connectivityListener = new ChatMainFragmentNetworkListener(this);

  private final ChatController.EventListener realtimeListener = new ChatMainFragmentEventListener(this);

  @Override
  public View onCreateView(
    @NonNull final LayoutInflater inflater,
    @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState
  ) {
    // attachToRoot is false because the Fragment framework attaches the returned view to the
    // container itself.
    final View view = inflater.inflate(R.layout.crisp_sdk_fragment_chat_main, container, false);

    // Initialize the dead banner views
    this.deadBanner = view.findViewById(R.id.crisp_sdk_banner_dead);
    this.deadStatusText = view.findViewById(R.id.crisp_sdk_banner_dead_status);
    this.deadLinkText = view.findViewById(R.id.crisp_sdk_banner_dead_link);
    this.deadUpdatesText = view.findViewById(R.id.crisp_sdk_banner_dead_updates);

    // Initialize the offline banner views
    this.offlineBanner = view.findViewById(R.id.crisp_sdk_banner_offline);
    this.offlineIcon = view.findViewById(R.id.crisp_sdk_offline_icon);
    this.offlineTitle = view.findViewById(R.id.crisp_sdk_offline_title);
    this.offlineDescription = view.findViewById(R.id.crisp_sdk_offline_description);

    // Initialize the alert views
    this.alertCard = view.findViewById(R.id.crisp_sdk_alert_card);
    this.alertIcon = view.findViewById(R.id.crisp_sdk_alert_icon);
    this.alertText = view.findViewById(R.id.crisp_sdk_alert_text);

    // After recreation, the child FragmentManager restores both children into their placeholders.
    // Adding them again would put a second pair on top of the first.
    if (savedInstanceState == null) {
      // Add child fragments only the first time fragment is created
      addChildFragments();
    }

    // Texts and the animator are set up on every view creation, including after a restore, because
    // the view fields now point at new views.
    bindBannerTexts(requireContext());
    createPulseAnimator();

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Events are received only between onResume and onPause.
    ChatController.getInstance().addEventListener(this.realtimeListener);
    ConnectivityMonitor.addListener(this.connectivityListener);
    // resume() has an effect only on an animator that was paused, so the pulse goes on where it
    // stopped only if it had been started.
    this.pulseAnimator.resume();
  }

  @Override
  public void onPause() {
    ChatController.getInstance().removeEventListener(this.realtimeListener);
    ConnectivityMonitor.removeListener(this.connectivityListener);
    this.pulseAnimator.pause();

    super.onPause();
  }

  private void addChildFragments() {
    final Context context = requireContext();
    final FragmentManager fragmentManager = getChildFragmentManager();
    // Both children are added in one transaction so they become available together.
    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    final MessagesFragment _messagesFragment = new MessagesFragment();
    final int _messagesPlaceholder = R.id.crisp_sdk_fragment_messages_placeholder;
    fragmentTransaction.add(_messagesPlaceholder, _messagesFragment, null);
    final ComposeFragment _composeFragment = new ComposeFragment();
    final int _composePlaceholder = R.id.crisp_sdk_fragment_compose_placeholder;
    fragmentTransaction.add(_composePlaceholder, _composeFragment, null);

    // The runnable passed to runOnCommit runs after this transaction's operations have been
    // executed. At that point findFragmentById can return the two children.
    fragmentTransaction
      .runOnCommit(new PayloadRunnable(this, 16, context));
    fragmentTransaction.commit();
  }

  // Runs once the child fragments have been committed
  public static void refreshBannersFor(@NonNull ChatMainFragment fragment, @NonNull Context context) {
    // The dead banner is checked before the alert card is recomputed.
    fragment.refreshBannersAndAlerts(context);
  }

  private void refreshBannersAndAlerts(@NonNull Context context) {
    showDeadBannerIfNeeded();
    showAlertsFor(context);
  }

  /**
   * This check decides whether the dead banner must be hidden, and it stops the offline banner
   * from being shown while the dead banner is visible.
   */
  private boolean isDeadBannerVisible() {
    return this.deadBanner.getVisibility() == View.VISIBLE;
  }

  private void bindBannerTexts(@NonNull Context context) {
    this.deadStatusText.setText(ChatTextResolver.getDeadStatus(context));
    String ctaText = ChatTextResolver.getDeadLink(context);
    // Only the dead banner's call-to-action text passes through NameFormatter. The other texts are
    // set as ChatTextResolver returns them.
    String formattedCta = NameFormatter.format(ctaText);
    this.deadLinkText.setText(formattedCta);
    this.deadUpdatesText.setText(ChatTextResolver.getDeadUpdates(context));
    this.offlineTitle.setText(ChatTextResolver.getOfflineTitle(context));
    this.offlineDescription.setText(ChatTextResolver.getOfflineDescription(context));
  }

  public static void updateBannerTexts(@NonNull ChatMainFragment fragment, @NonNull Context context) {
    fragment.bindBannerTexts(context);
  }

  // attach an OnLayoutChange listener if the banner hasn't been laid out yet,
  // so MessagesFragment receives the real height once the banner is measured.
  private void applyMessagesTopMargin(@NonNull View banner) {
    // The lookup is by placeholder id. If no MessagesFragment is there yet, for example before the
    // child transaction has executed, nothing is applied.
    final Fragment child = getChildFragmentManager().findFragmentById(R.id.crisp_sdk_fragment_messages_placeholder);
    if (child instanceof MessagesFragment) {
      int bannerHeight = banner.getMeasuredHeight();
      if (bannerHeight > 0) {
        // The reported height is the top margin plus the measured height. For example, a banner
        // measured at 48 px with an 8 px top margin reports 56 px. The cast requires the banner's
        // parent to supply FrameLayout.LayoutParams.
        int topMargin = ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin;
        ((MessagesFragment) child).setBannerHeight(topMargin + bannerHeight);
      } else {
        // Banner not measured yet — wait for layout then apply
        banner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          // A banner made visible during this pass measures 0 until the next layout. This one-shot
          // listener reruns the method after layout and then removes itself. If the height is
          // still 0 at that point, a new listener is added.
          @Override
          public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
            ChatMainFragment.adjustMessagesLayout(ChatMainFragment.this, v);
            v.removeOnLayoutChangeListener(this);
          }
        });
      }
    }
  }

  /**
   * This is the static bridge that the layout callback uses to get back into the instance method.
   */
  public static void adjustMessagesLayout(@NonNull ChatMainFragment instance, @NonNull View banner) {
    instance.applyMessagesTopMargin(banner);
  }

  private void resetMessagesPadding() {
    // A height of 0 removes the space that either banner had reserved above the messages.
    final Fragment child = getChildFragmentManager().findFragmentById(R.id.crisp_sdk_fragment_messages_placeholder);
    if (child instanceof MessagesFragment) {
      ((MessagesFragment) child).setBannerHeight(0);
    }
  }

  private void showDeadBannerIfNeeded() {
    final DiskStore sdk = DiskStore.getInstance();
    final SettingsEvent settings = sdk.getSettings();
    final SessionJoinedEvent session = sdk.getSession();
    final SessionStatus status = session != null ? session.getStatus() : null;

    // If any piece is missing, the session is treated as not dead: settings, the statusHealthDead
    // flag, or a DEAD health status. The banner is hidden and the padding reset only when the
    // banner is currently visible.
    if (settings == null
      || !settings.settings.statusHealthDead
      || status == null
      || status.getHealth() != SessionStatus.SessionStatusType.DEAD) {
      if (isDeadBannerVisible()) {
        this.deadBanner.setVisibility(View.GONE);
        resetMessagesPadding();
      }
      return;
    }

    // Example: with a since time of 10:00:00 and a current time of 10:02:00, the difference is
    // 120000 ms, which is not above 180000, so nothing changes. At 10:03:01 the difference is
    // 181000 ms and the banner is shown. Before the threshold is passed, a banner that is already
    // visible is left as it is.
    final long lastActivity = status.getSince().getTime();
    final long now = new Date().getTime();

    if (now - lastActivity > DEAD_THRESHOLD_MS) {
      // The listener is replaced on every show, so a click uses the settings read in this call.
      this.deadBanner.setOnClickListener(
        view -> onSettingsAlertClick(settings, view)
      );
      this.deadBanner.setVisibility(View.VISIBLE);
      applyMessagesTopMargin(this.deadBanner);
    }
  }

  public static void checkDeadBanner(@NonNull ChatMainFragment fragment) {
    fragment.showDeadBannerIfNeeded();
  }

  //
  // Offline widget
  //

  private void createPulseAnimator() {
    // Alpha keyframes over 3000 ms: alpha stays at 1 until 750 ms, falls to 0.1 at 1500 ms, is
    // back at 1 by 2250 ms and holds there until the cycle repeats.
    final PropertyValuesHolder scaleKeyframes = PropertyValuesHolder.ofKeyframe(
      "alpha",
      Keyframe.ofFloat(0f, 1f),
      Keyframe.ofFloat(0.25f, 1f),
      Keyframe.ofFloat(0.5f, 0.1f),
      Keyframe.ofFloat(0.75f, 1f),
      Keyframe.ofFloat(1f, 1f)
    );

    // The target is offlineIcon, so this must run after that view has been bound in onCreateView.
    this.pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
      offlineIcon,
      scaleKeyframes
    );
    this.pulseAnimator.setDuration(3000);
    // The animation repeats without end until stopPulse calls end().
    this.pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
  }


  private void startPulse() {
    this.pulseAnimator.start();
  }


  private void stopPulse() {
    // end() jumps to the final keyframe, alpha 1, so the icon is fully opaque while the banner is
    // hidden.
    this.pulseAnimator.end();
  }

  private void setOfflineBannerVisible(boolean isVisible) {
    boolean isAlreadyVisible = offlineBanner.getVisibility() == View.VISIBLE;
    // Returning when the state is unchanged avoids restarting the pulse or applying the margin
    // again.
    if (isVisible == isAlreadyVisible) {
      return;
    }

    // A show request made while the dead banner is visible is dropped, not deferred. The offline
    // banner stays hidden until a later show request arrives.
    if (isVisible) {
      // Don't show it while the "dead" banner is visible
      if (isDeadBannerVisible()) {
        return;
      }

      offlineBanner.setVisibility(View.VISIBLE);
      startPulse();
      applyMessagesTopMargin(offlineBanner);
    } else {
      offlineBanner.setVisibility(View.GONE);
      stopPulse();
      resetMessagesPadding();
    }
  }

  /**
   * Both listener classes use this to change the offline banner.
   */
  public static void updateOfflineBanner(@NonNull ChatMainFragment fragment, boolean isVisible) {
    fragment.setOfflineBannerVisible(isVisible);
  }

  //
  // Alerts
  //

  private void showAlertsFor(@NonNull Context context) {
    final DiskStore sdk = DiskStore.getInstance();
    final SettingsEvent settings = sdk.getSettings();
    final SessionJoinedEvent session = sdk.getSession();
    final ChatMessage botMessage = sdk.getBotMessage();

    // Without both settings and a session, no alert is shown.
    if (settings == null || session == null) {
      hideAlert();
      return;
    }
    // Only one card exists, so these checks are a priority order. An invalid email (red) comes
    // first, then warn-reply while the site is offline, then a pending bot-message form, then
    // warn-reply while online, then wait-reply, then new messages; otherwise the card is hidden.
    // Example: warn-reply shown with the site offline and a bot message pending gives the offline
    // settings alert, not the form.
    final boolean enabled = session.getStorageData().isWarnReplyShown();
    final boolean offline = !settings.online;
    final SessionData sessionData = session.getStorageData();
    final boolean availabilityAlert = sessionData.isWaitReplyShown();
    final boolean hasUnreadMessages = sessionData.hasNewMessagesShown();
    final boolean isBlacklisted = sessionData.isEmailInvalidShown();
    if (isBlacklisted) {
      showRedAlert(context);
    } else if (enabled && offline) {
      showSettingsAlert(settings, true, context);
    } else if (botMessage != null) {
      showFormAlert(botMessage, context);
    } else if (enabled) {
      showSettingsAlert(settings, false, context);
    } else if (availabilityAlert) {
      showSessionAlert(session, context);
    } else if (hasUnreadMessages) {
      showNewMessagesAlert(context);
    } else {
      hideAlert();
    }
  }

  public static void refreshAlerts(@NonNull ChatMainFragment fragment, @NonNull Context context) {
    fragment.showAlertsFor(context);
  }

  private void hideAlert() {
    // Clearing the listener and clickability stops the hidden card from keeping its click target
    // or taking focus.
    this.alertCard.setOnClickListener(null);
    this.alertCard.setClickable(false);
    this.alertCard.setFocusable(false);
    this.alertCard.setVisibility(View.GONE);

    resetComposeLayout();
  }

  /**
   * This mirrors applyMessagesTopMargin, with one difference: only the measured height is
   * reported, not a top margin. A height of 0 is deferred through a one-shot layout listener.
   */
  private void applyAlertLayout(@NonNull View alert) {
    final FragmentManager fragmentManager = getChildFragmentManager();
    final int _messagesPlaceholder = R.id.crisp_sdk_fragment_messages_placeholder;
    final int _composePlaceholder = R.id.crisp_sdk_fragment_compose_placeholder;
    final Fragment _messagesFragment = fragmentManager.findFragmentById(_messagesPlaceholder);
    final Fragment _composeFragment = fragmentManager.findFragmentById(_composePlaceholder);

    if (_messagesFragment instanceof MessagesFragment) {
      final int alertHeight = alert.getMeasuredHeight();
      if (alertHeight > 0) {
        ((MessagesFragment) _messagesFragment).setAlertHeight(alertHeight);
      } else {
        alert.addOnLayoutChangeListener(
          new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
              View v, int left, int top, int right, int bottom,
              int oldLeft, int oldTop, int oldRight, int oldBottom
            ) {
              ChatMainFragment.adjustAlertLayout(ChatMainFragment.this, v);
              v.removeOnLayoutChangeListener(this);
            }
          }
        );
      }
    }

    // ComposeFragment is told right away that the alert is shown, even while MessagesFragment is
    // still waiting for the layout pass.
    if (_composeFragment instanceof ComposeFragment) {
      ((ComposeFragment) _composeFragment).setAlertHidden(false);
    }
  }

  /**
   * This undoes applyAlertLayout: the alert height goes back to 0 and ComposeFragment is told the
   * alert is hidden.
   */
  private void resetComposeLayout() {
    final FragmentManager fragmentManager = getChildFragmentManager();
    final int _messagesPlaceholder = R.id.crisp_sdk_fragment_messages_placeholder;
    final int _composePlaceholder = R.id.crisp_sdk_fragment_compose_placeholder;
    final Fragment _messagesFragment = fragmentManager.findFragmentById(_messagesPlaceholder);
    final Fragment _composeFragment = fragmentManager.findFragmentById(_composePlaceholder);

    if (_messagesFragment instanceof MessagesFragment) {
      ((MessagesFragment) _messagesFragment).setAlertHeight(0);
    }

    if (_composeFragment instanceof ComposeFragment) {
      ((ComposeFragment) _composeFragment).setAlertHidden(true);
    }
  }

  // @see applyAlertLayout
  public static void adjustAlertLayout(@NonNull ChatMainFragment instance, @NonNull View alert) {
    instance.applyAlertLayout(alert);
  }

  private void showSessionAlert(
    @NonNull final SessionJoinedEvent session,
    @NonNull final Context context
  ) {
    // isUsersAvailable picks the text variant. This is the only alert that hides the icon and
    // leaves the card unclickable.
    final boolean sessionTheme = session.isUsersAvailable();

    this.alertIcon.setVisibility(View.GONE);
    this.alertText.setText(ChatTextResolver.getSessionAlert(context, sessionTheme));

    this.alertCard.setOnClickListener(null);
    this.alertCard.setClickable(false);
    this.alertCard.setFocusable(false);
    this.alertCard.setCardBackgroundColor(context.getResources().getColor(R.color.crisp_sdk_chat_alert_blue_background));
    this.alertCard.setVisibility(View.VISIBLE);

    applyAlertLayout(alertCard);
  }

  private void showFormAlert(
    @NonNull final ChatMessage botMessage,
    @NonNull final Context context
  ) {
    final Resources res = context.getResources();

    this.alertIcon.setImageResource(R.drawable.crisp_sdk_alert_form_icon);
    this.alertIcon.setVisibility(View.VISIBLE);
    this.alertText.setText(res.getText(R.string.crisp_sdk_chat_chat_alerts_warn_prompt));

    // The card's click listener is given the pending bot message shown by this alert.
    this.alertCard.setOnClickListener(new StartIconClickListener(1, botMessage));
    this.alertCard.setClickable(true);
    this.alertCard.setFocusable(true);
    this.alertCard.setCardBackgroundColor(res.getColor(R.color.crisp_sdk_chat_alert_yellow_background));
    this.alertCard.setVisibility(View.VISIBLE);

    applyAlertLayout(alertCard);
  }

  /**
   * Sends the given bot message through the shared ChatController.
   */
  public static void handleFormAlertClick(@NonNull ChatMessage botMessage, View view) {
    submitMessage(botMessage, view);
  }

  private static void submitMessage(@NonNull ChatMessage botMessage, View view) {
    final ChatController c = ChatController.getInstance();
    c.sendMessage(botMessage);
  }

  private void showNewMessagesAlert(@NonNull final Context context) {
    final Resources res = context.getResources();

    this.alertIcon.setImageResource(R.drawable.crisp_sdk_alert_new_messages_icon);
    this.alertIcon.setVisibility(View.VISIBLE);
    this.alertText.setText(ChatTextResolver.getNewMessagesAlert(context));

    this.alertCard.setOnClickListener(new ActionClickListener(5));
    this.alertCard.setClickable(true);
    this.alertCard.setFocusable(true);
    this.alertCard.setCardBackgroundColor(res.getColor(R.color.crisp_sdk_chat_alert_blue_background));
    this.alertCard.setVisibility(View.VISIBLE);

    applyAlertLayout(alertCard);
  }

  private void showRedAlert(@NonNull final Context context) {
    final Resources res = context.getResources();

    this.alertIcon.setVisibility(View.GONE);
    this.alertText.setText(ChatTextResolver.getBlacklistedAlert(context));

    this.alertCard.setOnClickListener(new ActionClickListener(2));
    this.alertCard.setClickable(true);
    this.alertCard.setFocusable(true);
    this.alertCard.setCardBackgroundColor(res.getColor(R.color.crisp_sdk_chat_alert_red_background));
    this.alertCard.setVisibility(View.VISIBLE);

    applyAlertLayout(alertCard);
  }

  private void showSettingsAlert(
    @NonNull final SettingsEvent settings,
    boolean isOffline,
    @NonNull final Context context
  ) {
    final AbstractCollection queues = settings.settings.getIdentityTypes();
    // The alert is phone-only when the identity types are exactly PHONE. For example, {PHONE}
    // gives the phone text, while {PHONE, EMAIL} or {EMAIL} gives the contact text.
    final boolean isPhoneOnly = queues.contains(ContactChannel.ChatStorageEntry.PHONE) && queues.size() == 1;
    final Resources res = context.getResources();

    this.alertIcon.setImageResource(R.drawable.crisp_sdk_alert_notification_icon);
    this.alertIcon.setVisibility(View.VISIBLE);

    // In both branches, isOffline selects the offline or online variant of the text.
    if (isPhoneOnly) {
      this.alertText.setText(ChatTextResolver.getPhoneAlert(context, isOffline));

      this.alertCard.setOnClickListener(new ActionClickListener(3));
    } else {
      this.alertText.setText(ChatTextResolver.getContactAlert(context, isOffline));

      this.alertCard.setOnClickListener(new ActionClickListener(4));
    }
    this.alertCard.setClickable(true);
    this.alertCard.setFocusable(true);
    this.alertCard.setCardBackgroundColor(res.getColor(R.color.crisp_sdk_chat_alert_yellow_background));
    this.alertCard.setVisibility(View.VISIBLE);

    applyAlertLayout(alertCard);
  }

  private void onSettingsAlertClick(@NonNull final SettingsEvent settings, View view) {
    // This opens the status channel from the settings captured when the banner was shown.
    // requireContext throws IllegalStateException if the fragment is no longer attached when the
    // click happens.
    settings.channels
      .getStatusChannel()
      .launch(requireContext());
  }

  /**
   * This handler and the ones below do not use the fragment. They go only through the
   * ChatController singleton.
   */
  public static void handleRefreshClick(View view) {
    requestRefresh(view);
  }

  private static void requestRefresh(View view) {
    final ChatController c = ChatController.getInstance();
    c.refresh();
  }

  public static void handleEmailContactClick(View view) {
    requestEmailContact(view);
  }

  private static void requestEmailContact(View view) {
    final ChatController c = ChatController.getInstance();
    c.requestContact(ContactChannel.ChatStorageEntry.EMAIL);
  }

  public static void handlePhoneContactClick(View view) {
    requestPhoneContact(view);
  }

  private static void requestPhoneContact(View view) {
    final ChatController c = ChatController.getInstance();
    c.requestContact(ContactChannel.ChatStorageEntry.PHONE);
  }

  /**
   * Opens the website's status page from the cached settings (the dead session banner).
   */
  public static void onSessionClick(View view) {
    // Unlike onSettingsAlertClick, this reads the settings from DiskStore at click time and uses
    // the view's context. It does nothing when no settings are cached.
    final SettingsEvent settings = DiskStore.getInstance(view.getContext()).getSettings();
    if (settings != null) {
      settings.channels
        .getStatusChannel()
        .launch(view.getContext());
    }
  }

  public static void handleReconnectClick(View view) {
    reconnect(view);
  }

  private static void reconnect(View view) {
    final ChatController c = ChatController.getInstance();
    c.reconnect();
  }
}
