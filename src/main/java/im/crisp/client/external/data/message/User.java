/*
 * Sender description attached to a message, holding a type, user id, nickname and avatar. Values
 * are gathered on the nested Builder and copied once into final fields when build passes the
 * builder to the User constructor.
 */
package im.crisp.client.external.data.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public final class User {

  @SerializedName("type")
  private final Type type;

  @SerializedName("user_id")
  private final String userId;

  @SerializedName("nickname")
  private final String nickname;

  @SerializedName("avatar")
  private final String avatar;

  /**
   * Public, so a User can also be made directly from a Builder; later builder changes do not reach
   * an already constructed User.
   */
  public User(@NonNull Builder builder) {
    type = Builder.getType4(builder);
    userId = Builder.getUserId2(builder);
    nickname = Builder.getNickname2(builder);
    avatar = Builder.getAvatar2(builder);
  }

  public @Nullable String getAvatar() {
    return avatar;
  }

  public @Nullable String getNickname() {
    return nickname;
  }

  public @NonNull Type getType() {
    return type;
  }

  public @Nullable String getUserId() {
    return userId;
  }

  public static final class Builder {
    /**
     * Has no default, so it remains null unless setType is called before build.
     */
    private Type type;
    private String userId;
    private String nickname;
    private String avatar;

    /**
     * Static accessors through which the User constructor reads the builder's private fields.
     */
    public static Type getType4(Builder builder) {
      return builder.type;
    }

    public static String getUserId2(Builder builder) {
      return builder.userId;
    }

    public static String getNickname2(Builder builder) {
      return builder.nickname;
    }

    public static String getAvatar2(Builder builder) {
      return builder.avatar;
    }

    public @NonNull User build() {
      return new User(this);
    }

    public @NonNull Builder setAvatar(@Nullable String avatar) {
      this.avatar = avatar;
      return this;
    }

    public @NonNull Builder setNickname(@Nullable String nickname) {
      this.nickname = nickname;
      return this;
    }

    public @NonNull Builder setType(@NonNull Type type) {
      this.type = type;
      return this;
    }

    public @NonNull Builder setUserId(@Nullable String userId) {
      this.userId = userId;
      return this;
    }
  }

  /**
   * Serialized as lowercase website or participant through the SerializedName annotations.
   */
  public enum Type {
    @SerializedName("website") WEBSITE,
    @SerializedName("participant") PARTICIPANT
  }
}
