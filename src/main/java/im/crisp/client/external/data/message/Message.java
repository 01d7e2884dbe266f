/*
 * Immutable chat message model built through its Builder, which derives the message type from the
 * content class and rejects unsupported content. The private Message constructor copies each
 * builder field through the builder's static accessors, and toJSON serializes the result with the
 * shared Gson instance under the SerializedName keys. Origin accepts either a fixed keyword or any
 * value starting with urn:, and its factory methods log failures and return null instead of
 * throwing.
 */
package im.crisp.client.external.data.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.data.message.content.AnimationContent;
import im.crisp.client.external.data.message.content.AudioContent;
import im.crisp.client.external.data.message.content.CarouselContent;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.data.message.content.FieldContent;
import im.crisp.client.external.data.message.content.FileContent;
import im.crisp.client.external.data.message.content.PickerContent;
import im.crisp.client.external.data.message.content.TextContent;
import im.crisp.client.internal.serialization.GsonProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message whose content can be of different types.
 * <p>
 *   Types can be found in the following table:
 *   <ul>
 *     <li>{@link AnimationContent} -- animation.</li>
 *     <li>{@link AudioContent} -- audio.</li>
 *     <li>{@link CarouselContent} -- carousel.</li>
 *     <li>{@link FieldContent} -- field.</li>
 *     <li>{@link FileContent} -- file.</li>
 *     <li>{@link PickerContent} -- picker.</li>
 *     <li>{@link TextContent} -- text.</li>
 *   </ul>
 * </p>
 */
public final class Message {

  @SerializedName("website_id")
  private final String websiteId;

  @SerializedName("session_id")
  private final String sessionId;

  @SerializedName("fingerprint")
  private final long fingerprint;

  /**
   * Message type, derived from the class of the content.
   */
  @SerializedName("type")
  private final Type type;

  /**
   * The sender can be user or operator.
   */
  @SerializedName("from")
  private final From from;

  @SerializedName("origin")
  private final Origin origin;

  @SerializedName("content")
  private final Content content;

  @SerializedName("preview")
  private final List<Preview> preview;

  @SerializedName("read")
  private final boolean read;

  @SerializedName("timestamp")
  private final long timestamp;

  @SerializedName("user")
  private final User user;

  /**
   * Reads every field through Builder's static accessors; preview and read come from optional
   * setters and default to null and false when those setters were not called.
   */
  private Message(@NonNull Builder builder) {
    websiteId = Builder.getWebsiteId2(builder);
    sessionId = Builder.getSessionId2(builder);
    fingerprint = Builder.getFingerprint2(builder);
    type = Builder.getType3(builder);
    from = Builder.getFrom2(builder);
    origin = Builder.getOrigin2(builder);
    content = Builder.getContent2(builder);
    preview = Builder.getPreview2(builder);
    read = Builder.isRead2(builder);
    timestamp = Builder.getTimestamp2(builder);
    user = Builder.getUser2(builder);
  }

  public @NonNull Content getContent() {
    return content;
  }

  public long getFingerprint() {
    return fingerprint;
  }

  public @NonNull From getFrom() {
    return from;
  }

  public @NonNull Origin getOrigin() {
    return origin;
  }

  /**
   * Returns the list reference the builder was given, not a copy, and null when setPreview was
   * never called.
   */
  public @Nullable List<Preview> getPreview() {
    return preview;
  }

  public @NonNull String getSessionId() {
    return sessionId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public @NonNull Type getType() {
    return type;
  }

  public @NonNull User getUser() {
    return user;
  }

  public @NonNull String getWebsiteId() {
    return websiteId;
  }

  /**
   * True only for messages sent by the user side; operator messages return false.
   */
  public boolean isMe() {
    return from == From.USER;
  }

  public boolean isRead() {
    return read;
  }

  /**
   * Uses the Gson instance from GsonProvider, so the JSON keys follow the SerializedName
   * annotations, such as website_id and session_id.
   */
  public @NonNull String toJSON() {
    return GsonProvider.getGson().toJson(this);
  }

  public enum From {
    @SerializedName("user") USER,
    @SerializedName("operator") OPERATOR
  }

  public enum Type {
    @SerializedName("text") TEXT,
    @SerializedName("file") FILE,
    @SerializedName("animation") ANIMATION,
    @SerializedName("audio") AUDIO,
    @SerializedName("picker") PICKER,
    @SerializedName("field") FIELD,
    @SerializedName("carousel") CAROUSEL;

    /**
     * Keyed by exact runtime class: Builder looks up content.getClass(), so a subclass of a listed
     * content class finds no entry.
     */
    private static final Map<Class<? extends Content>, Type> TO_TYPE = new HashMap<>();
    static {
      TO_TYPE.put(TextContent.class, TEXT);
      TO_TYPE.put(FileContent.class, FILE);
      TO_TYPE.put(AnimationContent.class, ANIMATION);
      TO_TYPE.put(AudioContent.class, AUDIO);
      TO_TYPE.put(PickerContent.class, PICKER);
      TO_TYPE.put(FieldContent.class, FIELD);
      TO_TYPE.put(CarouselContent.class, CAROUSEL);
    }
  }

  /**
   * Recognizable message source;
   * can be chat, email, URN or one of the other {@link Type} values.
   */
  public static final class Origin {
    /**
     * Each constant's value equals its serialized name; Origin matches incoming strings against
     * these values exactly and case-sensitively.
     */
    public enum Type {
      @SerializedName("chat") CHAT("chat"),
      @SerializedName("email") EMAIL("email"),
      @SerializedName("urn") URN("urn"),
      @SerializedName("diff") DIFF("diff"),
      @SerializedName("history") HISTORY("history"),
      @SerializedName("local") LOCAL("local"),
      @SerializedName("network") NETWORK("network"),
      @SerializedName("update") UPDATE("update");

      private final String value;

      Type(@NonNull String value) {
        this.value = value;
      }

      private @NonNull String getValue() {
        return value;
      }
    }

    /**
     * Origin could be anyone of {@link Type} or a value starting with "urn:".
     */
    private final String value;
    /**
     * Not final because the string constructor assigns it inside a loop; it stays null until a
     * match is found, which the null check below relies on.
     */
    private Type type;

    /**
     * Worked cases: urn:abc becomes URN with value urn:abc, and chat becomes CHAT. The bare string
     * urn skips the URN constant in the loop and so throws, as does Chat because equals is
     * case-sensitive.
     */
    private Origin(@NonNull String value) {
      if (!value.startsWith("urn:")) {
        for (Type t : Type.values()) {
          if (t != Type.URN && value.equals(t.getValue())) {
            type = t;
            break;
          }
        }
      } else {
        type = Type.URN;
      }

      if (type == null) {
        throw new IllegalArgumentException(
                "Expected one of chat, email or urn:* origin, "
                        + " received " + value + " instead."
        );
      }

      this.value = value;
    }

    /**
     * URN is refused here because a urn origin needs its full urn:-prefixed value, which the enum
     * alone cannot supply; all other constants keep their own value string.
     */
    private Origin(@NonNull Type payload) {
      if (payload == Type.URN) {
        throw new IllegalArgumentException(
                "Expected one of chat, email or urn:* origin, "
                        + " received " + payload + " instead."
        );
      }
      type = payload;
      this.value = type.getValue();
    }

    /**
     * Swallows the parse failure after logging it through Crisp.log, so callers must handle a null
     * result instead of an exception.
     */
    public static @Nullable Origin fromString(@NonNull String value) {
      try {
        return new Origin(value);
      } catch (IllegalArgumentException e) {
        Crisp.log("Crisp", e);
      }
      return null;
    }

    /**
     * Returns null only for URN, after logging the rejection.
     */
    public static @Nullable Origin fromType(@NonNull Type value) {
      try {
        return new Origin(value);
      } catch (IllegalArgumentException e) {
        Crisp.log("Crisp", e);
      }
      return null;
    }

    public @NonNull String getValue() {
      return value;
    }
  }

  /**
   * Required values go through the constructor and are final; preview and read are the only
   * settable fields and may be changed between build calls.
   */
  public static final class Builder {
    private final String websiteId;
    private final String sessionId;
    private final long fingerprint;
    private final Type type;
    private final From from;
    private final Origin origin;
    private final Content content;
    private final long timestamp;
    private final User user;
    private List<Preview> preview;
    private boolean read;

    public Builder(
            @NonNull String websiteId,
            @NonNull String sessionId,
            long fingerprint,
            @NonNull From from,
            @NonNull Origin origin,
            @NonNull Content content,
            long timestamp,
            @NonNull User user
    ) {
      // The type lookup runs before any field is assigned, so unsupported content throws
      // IllegalArgumentException without producing a builder; a TextContent, for example, maps to
      // TEXT.
      final Type type = Type.TO_TYPE.get(content.getClass());
      if (type == null) {
        throw new IllegalArgumentException(
                "Unsupported content " + content.getClass().getSimpleName()
                        + " class"
        );
      }
      this.websiteId = websiteId;
      this.sessionId = sessionId;
      this.fingerprint = fingerprint;
      this.from = from;
      this.origin = origin;
      this.content = content;
      this.type = type;
      this.timestamp = timestamp;
      this.user = user;
    }

    /**
     * These static accessors exist for the private Message constructor, which reads each builder
     * field through them.
     */
    public static List<Preview> getPreview2(Builder builder) {
      return builder.preview;
    }

    public static boolean isRead2(Builder builder) {
      return builder.read;
    }

    public static long getTimestamp2(Builder builder) {
      return builder.timestamp;
    }

    public static User getUser2(Builder builder) {
      return builder.user;
    }

    public static String getWebsiteId2(Builder builder) {
      return builder.websiteId;
    }

    public static String getSessionId2(Builder builder) {
      return builder.sessionId;
    }

    public static long getFingerprint2(Builder builder) {
      return builder.fingerprint;
    }

    public static Type getType3(Builder builder) {
      return builder.type;
    }

    public static From getFrom2(Builder builder) {
      return builder.from;
    }

    public static Origin getOrigin2(Builder builder) {
      return builder.origin;
    }

    public static Content getContent2(Builder builder) {
      return builder.content;
    }

    /**
     * Each call creates a new Message from the builder's current values, so one builder can
     * produce several messages that share the same preview list.
     */
    public @NonNull Message build() {
      return new Message(this);
    }

    public @NonNull Builder setPreview(List<Preview> preview) {
      this.preview = preview;
      return this;
    }

    public @NonNull Builder setRead(final boolean read) {
      this.read = read;
      return this;
    }
  }
}
