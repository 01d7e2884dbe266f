/*
 * Models one chat message for storage, display and the public API. Static factories build user or
 * operator messages from the stored session, and build local helper messages such as the greeting,
 * typing indicator and pickers, each with a fixed negative fingerprint. toMessage converts the
 * message to the external Message using the stored settings and session. Java serialization is
 * routed through the message JSON helper: writeObject emits one UTF string, and readObject parses
 * it and copies each field from the parsed instance. MessageType's two maps tie each content class
 * to its wire type, and the constructors use them to pick the type from the content's class.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.User;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.AudioMessage;
import im.crisp.client.internal.content.CarouselMessage;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.content.FieldMessage;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.model.LinkPreview;
import im.crisp.client.internal.json.JsonHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.utils.MessageUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatMessage implements Serializable {

  static final long serialVersionUID = 1L;

  /**
   * Gson type token for the generic List<LinkPreview>, needed because a plain List.class loses the
   * element type when parsing previews.
   */
  public static final Type PREVIEW_LIST_TYPE = new TypeToken<List<LinkPreview>>() {
  }.getType();

  public static final String CONTENT_KEY = "content";
  public static final String FINGERPRINT_KEY = "fingerprint";
  public static final String FROM_KEY = "from";
  public static final String IS_ME_KEY = "is_me";
  public static final String ORIGIN_KEY = "origin";
  public static final String PREVIEW_KEY = "preview";
  public static final String TIMESTAMP_KEY = "timestamp";
  public static final String TYPE_KEY = "type";
  public static final String READ_KEY = "read";
  public static final String USER_KEY = "user";
  public static final String REMOVED_KEY = "removed";
  public static final String SEND_TIMESTAMP_KEY = "sendTimestamp";
  public static final String DELIVERING_KEY = "delivering";
  public static final String DELIVERY_FAILED_KEY = "deliveryFailed";
  public static final String FIRST_IN_STREAK_KEY = "isFirstMessageStreak";
  public static final String LAST_IN_STREAK_KEY = "isLastMessageStreak";
  public static final String DISPLAY_READ_MARK_KEY = "displayReadMark";

  @SerializedName(CONTENT_KEY)
  private MessageContent content;
  @SerializedName(FINGERPRINT_KEY)
  private long fingerprint;
  @SerializedName(FROM_KEY)
  private Sender from;
  @SerializedName(IS_ME_KEY)
  private boolean isMe;
  @SerializedName(ORIGIN_KEY)
  private Origin origin;
  @SerializedName(PREVIEW_KEY)
  private List<LinkPreview> preview;
  @SerializedName(TIMESTAMP_KEY)
  private Date timestamp;
  /**
   * Local send time; both constructors start it equal to timestamp, and setSendTimestamp or
   * mergeFrom can change it later.
   */
  @SerializedName(SEND_TIMESTAMP_KEY)
  private transient Date sendTimestamp;
  @SerializedName(TYPE_KEY)
  private MessageType type;
  @SerializedName(READ_KEY)
  private boolean read;

  @SerializedName(USER_KEY)
  private MessageAuthor user;

  @SerializedName(REMOVED_KEY)
  private boolean removed;

  // Local client properties (transient):
  @SerializedName(DELIVERING_KEY)
  private transient boolean delivering;
  @SerializedName(DELIVERY_FAILED_KEY)
  private transient boolean deliveryFailed;
  @SerializedName(FIRST_IN_STREAK_KEY)
  private transient boolean firstInStreak;
  /**
   * Starts true so a message on its own closes its streak until setLastInStreak clears it.
   */
  @SerializedName(LAST_IN_STREAK_KEY)
  private transient boolean lastInStreak = true;
  @SerializedName(DISPLAY_READ_MARK_KEY)
  private transient boolean displayReadMark;

  /**
   * Stores the fields as given and starts sendTimestamp equal to timestamp; a null user becomes
   * the website operator author, while delivery and streak flags keep their field defaults.
   */
  public ChatMessage(MessageContent content, long fingerprint, Sender from, boolean isMe, Origin origin, List<LinkPreview> preview, Date timestamp, MessageType type, boolean read, MessageAuthor user, boolean removed) {
    this.content = content;
    this.fingerprint = fingerprint;
    this.from = from;
    this.isMe = isMe;
    this.origin = origin;
    this.preview = preview;
    this.timestamp = timestamp;
    sendTimestamp = timestamp;
    this.type = type;
    this.read = read;
    this.user = user == null ? MessageAuthor.createWebsiteOperator() : user;
    this.removed = removed;
  }

  /**
   * Same as the full constructor with removed set to false.
   */
  public ChatMessage(MessageContent content, long fingerprint, Sender from, boolean isMe, Origin origin, List<LinkPreview> preview, Date timestamp, MessageType type, boolean read, MessageAuthor user) {
    this(content, fingerprint, from, isMe, origin, preview, timestamp, type, read, user, false);
  }

  /**
   * Builds a message being sent now in the current session, starting as delivering; fromOperator
   * picks sender OPERATOR with isMe false, otherwise sender USER with isMe true.
   */
  private ChatMessage(SessionJoinedEvent session, Origin origin, MessageContent content, boolean fromOperator, Operator operator) {
    this.origin = origin;
    this.content = content;

    // Exact-class lookup, so content whose class is not a key of CLASS_TO_TYPE leaves type null.
    type = MessageType.CLASS_TO_TYPE.get(content.getClass());

    Date now = new Date();
    timestamp = now;
    sendTimestamp = now;
    // timestamp, sendTimestamp and the fingerprint all derive from the same Date.
    fingerprint = MessageUtils.fingerprintOf(now);
    from = fromOperator ? Sender.OPERATOR : Sender.USER;
    isMe = !fromOperator;
    preview = null;
    read = false;

    delivering = true;
    // The message starts as delivering, not failed; the acknowledgement or the expiry sets both
    // flags.
    deliveryFailed = false;

    // An operator message uses the given operator as author, or the website operator when none is
    // given; a user message's author is built from the session's id, nickname and avatar.
    user = fromOperator ? operator != null ? MessageAuthor.fromOperator(operator) : MessageAuthor.createWebsiteOperator() : new MessageAuthor(session.getSessionId(), session.getNickname(), session.getAvatar());
  }

  /**
   * Local message whose fingerprint is derived from its own date, so each call gets an id from its
   * creation time rather than a fixed one.
   */
  private static ChatMessage createLocalMessage(MessageContent content, Date date, MessageAuthor user) {
    return createWithId(content, date, MessageUtils.fingerprintOf(date), user);
  }

  /**
   * Passing a null user makes the constructor fall back to the website operator author.
   */
  private static ChatMessage createWithId(MessageContent content, Date date, long id) {
    return createWithId(content, date, id, null);
  }

  // Local messages are shown as coming from an operator and are already read
  private static ChatMessage createWithId(MessageContent content, Date date, long id, MessageAuthor user) {
    return new ChatMessage(content, id, Sender.OPERATOR, false, new Origin(Origin.OriginKind.LOCAL), null, date, MessageType.CLASS_TO_TYPE.get(content.getClass()), true, user);
  }

  /**
   * Reads the single UTF string written by writeObject and parses it into a temporary ChatMessage.
   * Because Java deserialization fills this instance rather than returning a new one, every field
   * is copied across.
   */
  private void readObject(ObjectInputStream inputStream) throws IOException {
    final String serialized = inputStream.readUTF();
    final ChatMessage message = (ChatMessage) JsonHelper.getMessageInstance().fromJson(ChatMessage.class, serialized);

    content = message.content;
    fingerprint = message.fingerprint;
    from = message.from;
    isMe = message.isMe;
    origin = message.origin;
    preview = message.preview;
    timestamp = message.timestamp;
    type = message.type;
    read = message.read;
    user = message.user;
    removed = message.removed;

    // Local flags are copied from whatever the parse produced for them on the temporary instance.
    sendTimestamp = message.sendTimestamp;
    delivering = message.delivering;
    deliveryFailed = message.deliveryFailed;
    firstInStreak = message.firstInStreak;
    lastInStreak = message.lastInStreak;
    displayReadMark = message.displayReadMark;
  }

  private void writeObject(ObjectOutputStream outputStream) throws IOException {
    final String serialized = JsonHelper.getMessageInstance().toJson(this);

    // writeUTF throws UTFDataFormatException when the encoded JSON exceeds 65535 bytes, and
    // readObject must read it back with the matching readUTF.
    outputStream.writeUTF(serialized);
  }

  /*
   * MESSAGE FACTORIES
   */

  public static ChatMessage createGreetingMessage() {
    // The greeting text is resolved from resources, so without a context no greeting can be built
    // and null is returned.
    Context context = Crisp.getContext();
    if (context == null) {
      return null;
    }

    // GREETING_DATE and the fixed fingerprint -10001 make every greeting equal to every other, so
    // list code can find or replace it by fingerprint.
    ChatMessage greeting = ChatMessage.createWithId(new TextMessage(ChatText.ChatTextResolver.getGreetingText(context)), MessageUtils.GREETING_DATE, -10001L);
    // A greeting stands alone, so it both opens and closes its streak.
    greeting.setFirstInStreak(true);
    greeting.setLastInStreak(true);
    return greeting;
  }

  public static ChatMessage createFeedbackSubmittedMessage() {
    Context context = Crisp.getContext();
    if (context == null) {
      return null;
    }

    // Fixed fingerprint -10006 with the current date, so repeated confirmations compare equal.
    return createWithId(new TextMessage(ChatText.ChatTextResolver.getFeedbackSubmittedText(context)), new Date(), -10006L);
  }

  public static ChatMessage createTypingMessage() {
    // Literal text needs no context; the fixed fingerprint -10003 lets the indicator be found and
    // removed by equality.
    return createWithId(new TextMessage("typing…"), MessageUtils.TYPING_DATE, -10003L);
  }

  /**
   * Creates a new {@link ChatMessage} sent by the user.
   *
   * @param content The {@link MessageContent}
   * @return The created {@link ChatMessage}
   */
  public static ChatMessage fromUser(MessageContent content) {
    // Returns null when no session is stored, because createOperatorMessage needs it.
    return createMessage(content, false);
  }

  /**
   * Creates the user's message for a draft, or null for an empty draft.
   */
  public static ChatMessage fromDraft(MessageDraft draft) {
    // Null both for a draft without content and when fromUser finds no session.
    return draft.getContent() != null ? fromUser(draft.getContent()) : null;
  }

  /**
   * Converts external content into a local message dated now, with a null user falling back to the
   * website operator. Any IllegalArgumentException in the try is logged and turned into a null
   * result.
   */
  public static ChatMessage fromContent(Content content, MessageAuthor user) {
    try {
      final MessageContent chatContent = MessageContent.fromExternal(content);
      if (chatContent == null) {
        // Thrown inside the try so an unconvertible content takes the same log-and-return-null
        // path as other argument errors.
        throw new IllegalArgumentException("Unable to convert " + content.getClass().getSimpleName() + ". Ignoring...");
      }
      return createLocalMessage(chatContent, new Date(), user);
    } catch (IllegalArgumentException e) {
      Crisp.logException("Crisp", e);
    }
    return null;
  }

  /**
   * Creates a picker message.
   *
   * @return The message
   */
  public static ChatMessage createGamePicker() {
    Context context = Crisp.getContext();
    if (context == null) {
      return null;
    }
    // Fixed fingerprint -10004, so a second game picker equals the first.
    return createWithId(PickerMessage.createGamePicker(context), new Date(), -10004L);
  }

  /**
   * Creates a notification picker message.
   *
   * @return The message
   */
  public static ChatMessage createNotificationMessage() {
    final Context context = Crisp.getContext();
    if (context == null) {
      return null;
    }

    // No picker when notifications are disabled or the device is already subscribed.
    if (!CrispNotificationClient.isEnabled() || CrispNotificationClient.isSubscribed(context)) {
      return null;
    }

    final DiskStore crispImplementation = DiskStore.fromContext(context);
    final boolean notified = crispImplementation.getNotificationEnabled();
    final boolean replied = crispImplementation.getNotificationStatus() == CrispNotificationClient.PermissionRequestState.REPLIED;

    // Shown only while the stored notification flag is on and the permission request has not yet
    // reached REPLIED.
    if (!notified || replied) {
      return null;
    }

    return createWithId(PickerMessage.createNotificationPicker(context), new Date(), -10007L);
  }

  public static ChatMessage createRatingPicker() {
    final Context context = Crisp.getContext();
    if (context == null) {
      return null;
    }

    // Fixed fingerprint -10005, needs a context for the picker's texts.
    return createWithId(PickerMessage.createRatingPicker(context), new Date(), -10005L);
  }

  /**
   * Creates a new {@link ChatMessage}.
   *
   * @param content  The {@link MessageContent}
   * @param fromOperator A boolean indicating whether the message was sent from an operator
   * @return The created {@link ChatMessage}
   */
  public static ChatMessage createMessage(MessageContent content, boolean fromOperator) {
    // Shorthand with no operator, so an operator message gets the website operator as author.
    return createOperatorMessage(content, fromOperator, null);
  }

  public static ChatMessage createOperatorMessage(MessageContent content, boolean fromOperator, Operator operator) {
    SessionJoinedEvent session = DiskStore.getInstance().getSession();
    // Null when no session is stored; otherwise a CHAT-origin message built by the private
    // constructor.
    return session != null ? new ChatMessage(session, new Origin(Origin.OriginKind.CHAT), content, fromOperator, operator) : null;
  }

  public static ChatMessage createFromSession() {
    // Non-initial variant: only builds the picker when the session's storage data still requires
    // identity.
    return createSessionMessage(false);
  }

  /**
   * Builds the contact picker with fixed fingerprint -10002. It returns null without settings,
   * when settings have neither email nor phone, without a session, or when not initial and no
   * identity is required. For example, an initial call whose identity types hold only PHONE
   * records PHONE on the session and builds the phone picker.
   */
  public static ChatMessage createSessionMessage(boolean initial) {
    DiskStore crispImplementation = DiskStore.getInstance();

    SettingsEvent settings = crispImplementation.getSettings();
    if (settings == null) {
      return null;
    }

    if (!settings.settings.hasEmailOrPhone()) {
      return null;
    }

    SessionJoinedEvent session = crispImplementation.getSession();
    if (session != null && (initial || session.getStorageData().isIdentityRequired())) {
      SessionData.SessionIntent.IdentityType contactKind;
      if (initial) {
        boolean settingsEmail = settings.settings.getIdentityTypes().contains(ContactChannel.ChatStorageEntry.EMAIL);
        contactKind = settingsEmail ? SessionData.SessionIntent.IdentityType.EMAIL : SessionData.SessionIntent.IdentityType.PHONE;
        // Records the choice on the stored session so later non-initial calls rebuild the same
        // picker via getIdentity.
        session.getStorageData().setIdentity(contactKind);
      } else {
        contactKind = session.getStorageData().getIdentity();
      }
      PickerMessage content = PickerMessage.fromContactSettings(contactKind);

      if (content == null) {
        return null;
      }

      return createWithId(content, new Date(), -10002L);
    }

    return null;
  }

  /**
   * Factories here return null freely; this copies the non-null messages into a new list in their
   * original order, leaving the input untouched. The input list itself must not be null.
   */
  public static List<ChatMessage> withoutNulls(List<ChatMessage> messages) {
    ArrayList<ChatMessage> nonNullMessages = new ArrayList<>(messages.size());
    for (ChatMessage message : messages) {
      if (message != null) {
        nonNullMessages.add(message);
      }
    }
    return nonNullMessages;
  }

  /*
   * CLASS FUNCTIONALITY
   */

  public Message toMessage() {
    // Converts every part to its external form first, then returns null if settings, session or
    // any converted part is missing. An IllegalArgumentException from the builder is logged and
    // also gives null.
    DiskStore crispImplementation = DiskStore.getInstance();

    SettingsEvent settings = crispImplementation.getSettings();
    SessionJoinedEvent session = crispImplementation.getSession();

    Message.From externalFrom = from.toExternal();
    Message.Origin externalOrigin = Message.Origin.fromString(origin.getValue());
    Content externalContent = content.toContent();
    User externalUser = user.toUser();
    List<LinkPreview> safePreview = preview;
    // Previews are converted only when present, leaving the external preview null otherwise.
    List externalPreview = safePreview != null ? LinkPreview.toPreviews(safePreview) : null;

    if (settings == null || session == null || externalFrom == null || externalOrigin == null || externalContent == null || externalUser == null) {
      return null;
    }

    Message message;
    try {
      // The timestamp is passed as epoch milliseconds via getTime.
      message = new Message.Builder(settings.getWebsiteId(), session.getSessionId(), fingerprint, externalFrom, externalOrigin, externalContent, timestamp.getTime(), externalUser).setRead(read).setPreview(externalPreview).build();
    } catch (IllegalArgumentException e) {
      Crisp.logException("Crisp", e);
      message = null;
    }

    return message;
  }

  public boolean isDisplayReadMark() {
    return displayReadMark;
  }

  @Override
  public boolean equals(Object object) {
    // Equality is by fingerprint alone, and so is hashCode.
    return super.equals(object) || (object instanceof ChatMessage && ((ChatMessage) object).getFingerprint() == fingerprint);
  }

  @Override
  public int hashCode() {
    // Long.hashCode XORs the high and low 32 bits, keeping hashCode consistent with
    // fingerprint-only equality.
    return Long.hashCode(fingerprint);
  }

  public MessageContent getContent() {
    return content;
  }

  public long getFingerprint() {
    return fingerprint;
  }

  public Sender getFrom() {
    return from;
  }

  public Origin getOrigin() {
    return origin;
  }

  public LinkPreview getFirstPreview() {
    // Null for both a missing and an empty preview list.
    return preview == null || preview.isEmpty() ? null : preview.get(0);
  }

  public List<LinkPreview> getPreview() {
    return preview;
  }

  public Date getSendTimestamp() {
    return sendTimestamp;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public MessageType getType() {
    return type;
  }

  public MessageAuthor getUser() {
    return user;
  }

  public boolean isDelivering() {
    return delivering;
  }

  public boolean isDeliveryFailed() {
    return deliveryFailed;
  }

  public boolean isFirstInStreak() {
    return firstInStreak;
  }

  public boolean isFromUser() {
    // True if either flag says so, so a message marked isMe counts as the user's even when its
    // sender is OPERATOR.
    return isMe || from == Sender.USER;
  }

  public boolean isSenderVisible() {
    // The sender is shown when the message is not the user's own (or comes from an operator)
    // and its user has an id or belongs to the website channel.
    return (!isMe || from == Sender.OPERATOR) && (user.getUserId() != null || MessageAuthor.OperatorType.WEBSITE.equals(user.getType()));
  }

  public boolean isFileAvailable() {
    // FILE content is stored as FileMessage per CLASS_TO_TYPE, so the cast holds as long as the
    // two maps stay in step.
    return type == MessageType.FILE && content != null && ((FileMessage) content).isImage();
  }

  public boolean isLastInStreak() {
    return lastInStreak;
  }

  public boolean isMe() {
    return isMe;
  }

  public boolean isRead() {
    return read;
  }

  public boolean isUnread() {
    // Counts only when MessageUtils does not exclude it, its sender would be shown, and it is
    // unread; local factory messages start read, so they count only after setRead(false).
    return !MessageUtils.isExcludedFromUnread(this) && isSenderVisible() && !read;
  }

  /**
   * Copies the local-only state (send time, delivery and streak flags, read mark) from another
   * instance onto this one while keeping this one's server fields, then lets the content merge
   * too. A null argument changes nothing.
   */
  public void mergeFrom(ChatMessage loaded) {
    if (loaded == null) {
      return;
    }

    sendTimestamp = loaded.sendTimestamp;
    delivering = loaded.delivering;
    deliveryFailed = loaded.deliveryFailed;
    firstInStreak = loaded.firstInStreak;
    lastInStreak = loaded.lastInStreak;
    displayReadMark = loaded.displayReadMark;
    // Assumes this message's content is non-null.
    content.mergeFrom(loaded.content);
  }

  /**
   * The new content absorbs state from the old one through its own mergeFrom, and origin becomes
   * UPDATE; type is left as it was even if the new content has a different class.
   */
  public void replaceContent(MessageContent contentToApply) {
    MessageContent oldContent = content;
    content = contentToApply;

    contentToApply.mergeFrom(oldContent);

    origin = new Origin(Origin.OriginKind.UPDATE);
  }

  public void setDelivering(boolean delivering) {
    this.delivering = delivering;
  }

  public void setDeliveryFailed(boolean deliveryFailed) {
    this.deliveryFailed = deliveryFailed;
  }

  public void setDisplayReadMark(boolean displayReadMark) {
    this.displayReadMark = displayReadMark;
  }

  public void setFirstInStreak(boolean firstInStreak) {
    this.firstInStreak = firstInStreak;
  }

  public void setLastInStreak(boolean lastInStreak) {
    this.lastInStreak = lastInStreak;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  public void setRemoved(boolean removed) {
    this.removed = removed;
  }

  public void setSendTimestamp(Date sendTimestamp) {
    this.sendTimestamp = sendTimestamp;
  }

  public boolean hasFingerprint(long fingerprint) {
    return fingerprint == this.fingerprint;
  }

  /**
   * Wire names are "user" (shared with USER_KEY) and "operator".
   */
  public enum Sender {
    @SerializedName(USER_KEY)
    USER,
    @SerializedName("operator")
    OPERATOR;

    /**
     * Maps to the external sender. The default branch only runs for a constant without a case; it
     * logs and returns null, which makes toMessage return null.
     */
    private Message.From toExternal() {
      final Message.From externalFrom;

      try {
        switch (this) {
          case OPERATOR:
            return Message.From.OPERATOR;
          case USER:
            externalFrom = Message.From.USER;
            break;
          default:
            throw new EnumConstantNotPresentException(Sender.class, this.name());
        }
      } catch (EnumConstantNotPresentException e) {
        Crisp.log(Logger.Level.ERROR, "Crisp", "Expected one of user or operator in From. Received " + e.constantName() + " instead.");
        return null;
      }

      return externalFrom;
    }

  }

  /**
   * Keeps the origin's exact string alongside its kind, because a URN origin carries more than its
   * kind's name.
   */
  public static final class Origin {
    private final String value;
    private OriginKind kind;

    public Origin(OriginKind kind) {
      // URN is rejected here because a URN origin needs its full string, which only the String
      // constructor can keep.
      if (kind != OriginKind.URN) {
        this.kind = kind;
        value = kind.getValue();
      } else {
        throw new IllegalArgumentException("Expected one of chat, email or urn:* in Origin. Received " + kind + " instead.");
      }
    }

    /**
     * A "urn:" prefix gives URN and keeps the whole string; otherwise the value must exactly match
     * a non-URN kind. For example, "email" gives EMAIL, "urn:abc" gives URN, and "Email" throws
     * because the match is case-sensitive. value must be non-null.
     */
    public Origin(String value) {
      if (!value.startsWith("urn:")) {
        for (OriginKind kind : OriginKind.values()) {
          if (kind != OriginKind.URN && value.equals(kind.getValue())) {
            this.kind = kind;
            break;
          }
        }
      } else {
        this.kind = OriginKind.URN;
      }

      if (this.kind == null) {
        throw new IllegalArgumentException("Expected one of chat, email or urn:* in Origin. Received " + value + " instead.");
      }
      this.value = value;
    }

    public OriginKind getKind() {
      return kind;
    }

    public String getValue() {
      return value;
    }

    /**
     * Each value equals its Gson name, and toMessage hands it to Message.Origin.fromString.
     */
    public enum OriginKind {
      @SerializedName("network")
      NETWORK("network"),
      @SerializedName("chat")
      CHAT("chat"),
      @SerializedName("diff")
      DIFF("diff"),
      @SerializedName("email")
      EMAIL("email"),
      @SerializedName("history")
      HISTORY("history"),
      @SerializedName("local")
      LOCAL("local"),
      @SerializedName("update")
      UPDATE("update"),
      @SerializedName("urn")
      URN("urn");

      private final String value;

      OriginKind(final String kind) {
        this.value = kind;
      }

      public final String getValue() {
        return this.value;
      }

    }

  }

  public enum MessageType {
    @SerializedName("text")
    TEXT("text"),
    @SerializedName("file")
    FILE("file"),
    @SerializedName("animation")
    ANIMATION("animation"),
    @SerializedName("audio")
    AUDIO("audio"),
    @SerializedName("picker")
    PICKER("picker"),
    @SerializedName("field")
    FIELD("field"),
    @SerializedName("carousel")
    CAROUSEL("carousel");

    /**
     * Inverse maps that must stay in step; exact-class keys mean a subclass of a content class has
     * no type.
     */
    public static final Map<Class, MessageType> CLASS_TO_TYPE;
    public static final Map<MessageType, Class> TYPE_TO_CLASS;

    static {
      CLASS_TO_TYPE = new HashMap<>();
      CLASS_TO_TYPE.put(TextMessage.class, TEXT);
      CLASS_TO_TYPE.put(FileMessage.class, FILE);
      CLASS_TO_TYPE.put(AnimationMessage.class, ANIMATION);
      CLASS_TO_TYPE.put(AudioMessage.class, AUDIO);
      CLASS_TO_TYPE.put(PickerMessage.class, PICKER);
      CLASS_TO_TYPE.put(FieldMessage.class, FIELD);
      CLASS_TO_TYPE.put(CarouselMessage.class, CAROUSEL);

      TYPE_TO_CLASS = new HashMap<>();
      TYPE_TO_CLASS.put(TEXT, TextMessage.class);
      TYPE_TO_CLASS.put(FILE, FileMessage.class);
      TYPE_TO_CLASS.put(ANIMATION, AnimationMessage.class);
      TYPE_TO_CLASS.put(AUDIO, AudioMessage.class);
      TYPE_TO_CLASS.put(PICKER, PickerMessage.class);
      TYPE_TO_CLASS.put(FIELD, FieldMessage.class);
      TYPE_TO_CLASS.put(CAROUSEL, CarouselMessage.class);
    }

    /**
     * Wire name of the type, equal to its Gson name.
     */
    private final String key;

    MessageType(final String kind) {
      this.key = kind;
    }

    public final String getKey() {
      return key;
    }

  }

}
