/*
 * Keeps one chat session's UI state: alert visibilities, the current intent (identity step, game
 * and feedback state), scroll, draft text and the operator shown, serialized by Gson. Alerts and
 * SessionIntent are made lazily: each setter creates them on first use, and each reader treats a
 * missing object as hidden, absent or the default identity. Each SessionIntent constructor fills
 * only one field, so an intent first made by setGame or setFeedback has a null identity until
 * setIdentity or updateAlerts sets one.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

public final class SessionData {
  @SerializedName("alert")
  private Alerts alerts;

  @SerializedName("intent")
  private SessionIntent intent;

  @SerializedName("maximized")
  private boolean maximized;

  @SerializedName("scroll")
  private float scroll;

  /**
   * Being transient, this and bottomScrollPosition are skipped by Gson despite their annotations.
   */
  @SerializedName("showGame")
  private transient boolean showGame;

  @SerializedName("textarea")
  private String textarea;

  @SerializedName("isBottomScrollPosition")
  private transient boolean bottomScrollPosition;

  @SerializedName("operator")
  private MessageAuthor operator;

  /**
   * Passing true for isOperatorStillOnlineLock shows warn_reply, and false hides it. email_invalid
   * is always hidden here, and the draft text is emptied.
   */
  public void updateAlerts(boolean isVisitorWaitReplyLock,
      boolean isOperatorStillOnlineLock, SessionIntent.IdentityType identity) {
    if (alerts == null) {
      initAlerts();
    }

    alerts.setWaitReplyLock(isVisitorWaitReplyLock);
    // Alerts.setWarnReplyHidden takes a hidden flag, so this negation makes true show the warning.
    alerts.setWarnReplyHidden(!isOperatorStillOnlineLock);
    alerts.setEmailInvalidHidden(true);
    if (intent == null) {
      intent = new SessionIntent(identity);
    } else {
      intent.identity = identity;
    }
    setTextarea(null);
  }

  public void setWaitReply(boolean isVisitorWaitReplyLock) {
    if(alerts == null) {
      initAlerts();
    }
    alerts.setWaitReplyLock(isVisitorWaitReplyLock);
  }

  public SessionIntent.IdentityType getIdentity() {
    // A missing intent or identity counts as PROVIDED_OR_NOT_REQUIRED, so isIdentityRequired is
    // false until an identity step is set.
    return intent == null || intent.identity == null
        ? SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED
        : intent.identity;
  }

  public MessageAuthor getOperator(){return this.operator;}

  /**
   * The stored value is a float but setScroll only ever stores an int; Math.round turns 12.5 into
   * 13.
   */
  public int getScrollPosition() {return Math.round(scroll);}

  public String getText() {
    return textarea;
  }

  public boolean hasGameStatus() {return getGameStatus() != null;}

  public boolean hasNewMessagesShown() {
    return alerts != null && alerts.isNewMessagesShown();
  }

  public void initAlerts() {
    this.alerts = new Alerts();
  }

  public boolean hasFeedbackStatus() {
    return getFeedback() != null;
  }

  /**
   * Only DEFAULT and RATE count as pending; a null state, IGNORE and SUBMITTED all give false.
   */
  public boolean isFeedbackPending() {
    final SessionIntent.FeedbackState feedbackState = getFeedback();
    return feedbackState == SessionIntent.FeedbackState.DEFAULT
        || feedbackState == SessionIntent.FeedbackState.RATE;
  }

  public boolean isFeedbackDefault() {
    return getFeedback() == SessionIntent.FeedbackState.DEFAULT;
  }

  public boolean isFeedbackSubmitted() {
    return getFeedback() == SessionIntent.FeedbackState.SUBMITTED;
  }

  public boolean isGamePossible() {
    return getGameStatus() == SessionIntent.GameState.POSSIBLE;
  }

  public boolean isIdentityRequired() {
    return getIdentity() != SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED;
  }

  public boolean isAlertsAndGamePresent() {
    // Checks warnReply, emailInvalid and identity only; waitReply, newMessages and the game state
    // are not examined. updateAlerts (with a non-null identity) and setDefaultIntent set all
    // three, while resetAlerts leaves identity unset.
    return alerts != null && alerts.warnReply != null && alerts.emailInvalid != null
        && intent != null && intent.identity != null;
  }

  public boolean isEmailInvalidShown() {
    return alerts != null && alerts.isEmailInvalidShown();
  }

  public boolean isWarnReplyShown() {
    return alerts != null && alerts.isWarnReplyShown();
  }

  public boolean hasAlerts() {
    return alerts != null;
  }

  public boolean isWaitReplyShown() {
    return alerts != null && alerts.isWaitReplyShown();
  }

  /**
   * Leaves waitReply, newMessages, game and feedback as they were.
   */
  public void setDefaultIntent() {
    if(alerts == null) {
      initAlerts();
    }
    alerts.setWarnReplyHidden(true);
    alerts.setEmailInvalidHidden(true);
    if (intent == null) {
      intent = new SessionIntent(SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED);
    } else {
      intent.identity = SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED;
    }
  }

  /**
   * Unlike updateAlerts, this shows email_invalid while hiding warn_reply.
   */
  public void resetAlerts() {
    if (alerts == null) {
      initAlerts();
    }
    alerts.setWarnReplyHidden(true);
    alerts.setEmailInvalidHidden(false);
  }

  // Reports a change when the alerts were just created or the new-messages state flipped.
  public boolean updateNewMessages(boolean isMessageOOSArrivedPush) {
    // With no alerts yet and a false push, the new Alerts starts at HIDE, so the inner update
    // reports no change, yet the method still returns true.
    boolean hasChanged = false;
    final boolean isNewlyCreated = alerts == null;
    if (isNewlyCreated) {
      initAlerts();
    }
    hasChanged = alerts.updateNewMessages(isMessageOOSArrivedPush);

    return hasChanged || isNewlyCreated;
  }

  private SessionIntent.GameState getGameStatus() {
    return intent == null ? null : intent.game;
  }

  public void setIdentity(SessionIntent.IdentityType identityType) {
    if (intent == null) {
      intent = new SessionIntent(identityType);
    } else {
      intent.identity = identityType;
    }
  }

  public void setGame(SessionIntent.GameState gameState) {
    if (intent == null) {
      intent = new SessionIntent(gameState);
    } else {
      intent.game = gameState;
    }
  }

  public SessionIntent.FeedbackState getFeedback() {
    return intent == null ? null : intent.feedback;
  }

  public void setFeedback(SessionIntent.FeedbackState state) {
    if (intent == null) {
      intent = new SessionIntent(state);
    } else {
      intent.feedback = state;
    }
  }

  public void setScroll(int scroll) {
    this.scroll = scroll;
  }

  /**
   * After any call getText never returns null, but it can be null before the first call or after
   * Gson reads JSON without the key.
   */
  public void setTextarea(String textarea) {
    this.textarea = textarea == null ? "" : textarea;
  }

  public void setOperator(final MessageAuthor operator) {
    this.operator = operator;
  }

  public static final class Alerts {
    @SerializedName("wait_reply")
    private AlertVisibility waitReply;

    @SerializedName("warn_reply")
    private AlertVisibility warnReply;

    @SerializedName("email_invalid")
    private AlertVisibility emailInvalid;

    /**
     * A new Alerts starts with new_messages hidden, while the other three visibilities stay null
     * until set.
     */
    @SerializedName("new_messages")
    private AlertVisibility newMessages = AlertVisibility.HIDE;

    private Alerts() {}

    public enum AlertVisibility {
      @SerializedName("show") SHOW,
      @SerializedName("hide") HIDE,
      @SerializedName("lock") LOCK,
    }

    private boolean updateNewMessages(boolean isMessageOOSArrivedPush) {
      // LOCK counts as not shown: a false push against LOCK returns false and keeps LOCK, while a
      // true push turns it into SHOW.
      if (isMessageOOSArrivedPush != (newMessages == AlertVisibility.SHOW)) {
        newMessages = isMessageOOSArrivedPush ? AlertVisibility.SHOW : AlertVisibility.HIDE;
        return true;
      }
      return false;
    }

    private boolean isWaitReplyShown() {
      return waitReply != null && waitReply == AlertVisibility.SHOW;
    }

    private void setWaitReplyLock(boolean isVisitorWaitReplyLock) {
      // False gives LOCK, not HIDE, so isWaitReplyShown is false in both cases.
      waitReply = isVisitorWaitReplyLock ? AlertVisibility.SHOW : AlertVisibility.LOCK;
    }

    private void setWarnReplyHidden(boolean isOperatorStillOnlineLock) {
      warnReply = isOperatorStillOnlineLock ? AlertVisibility.HIDE : AlertVisibility.SHOW;
    }

    private void setEmailInvalidHidden(boolean emailInvalidHidden) {
      emailInvalid = emailInvalidHidden ? AlertVisibility.HIDE : AlertVisibility.SHOW;
    }

    private boolean isNewMessagesShown() {
      return newMessages != null && newMessages == AlertVisibility.SHOW;
    }

    private boolean isWarnReplyShown() {
      return warnReply != null && warnReply == AlertVisibility.SHOW;
    }

    private boolean isEmailInvalidShown() {
      return emailInvalid != null && emailInvalid == AlertVisibility.SHOW;
    }
  }

  public static final class SessionIntent {
    @SerializedName("identity")
    private IdentityType identity;

    @SerializedName("game")
    private GameState game;

    @SerializedName("feedback")
    private FeedbackState feedback;

    private SessionIntent(final IdentityType identityType) {
      this.identity = identityType;
    }

    private SessionIntent(final GameState gameState) {this.game = gameState;}

    private SessionIntent(final FeedbackState state) {
      this.feedback = state;
    }

    public enum IdentityType {UNDECIDED, EMAIL, PHONE, PROVIDED_OR_NOT_REQUIRED}

    public enum GameState {
      POSSIBLE,
      ALREADY_PLAYED_OR_DECLINED;

      /**
       * Gives "default" only for POSSIBLE and "false" for everything else; a null state throws
       * NullPointerException at the switch.
       */
      public static String getPickValue(GameState state) {
        switch (state) {
          case POSSIBLE:
            return "default";
          case ALREADY_PLAYED_OR_DECLINED:
            return "false";
          default:
            return "false";
        }
      }
    }

    public enum FeedbackState {
      DEFAULT,
      RATE,
      IGNORE,
      SUBMITTED;

      /**
       * Maps each state to its lowercase name; a null state throws NullPointerException at the
       * switch.
       */
      public static String getPickValue(FeedbackState state) {
        switch (state) {
          case DEFAULT:
            return "default";
          case RATE:
            return "rate";
          case IGNORE:
            return "ignore";
          case SUBMITTED:
            return "submitted";
          default:
            return "default";
        }
      }
    }
  }
}
