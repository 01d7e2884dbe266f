/*
 * Describes the author of a chat message, made from an Operator, as the website itself, or from
 * raw parts, and stored by Gson under the keys in its annotations. toUser turns it into the public
 * User model by mapping OperatorType to User.Type and returns null when a set type has no mapping.
 * Equality is deliberately loose, matching on user id before type, and hashCode is tied to that
 * rule.
 */
package im.crisp.client.internal.data;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.message.User;

import java.net.URL;

/**
 * Author shown with a message in the chat (an operator, the website or the user), identified by
 * user id and/or type. Which fields are null depends on the constructor used.
 */
public final class MessageAuthor {
    @SerializedName("user_id")
    private String userId;

    @SerializedName("type")
    private MessageAuthor.OperatorType type;

    @SerializedName("avatar")
    private URL avatar;

    @SerializedName("nickname")
    private String nickname;

    public MessageAuthor(
            String userId,
            String nickname,
            URL avatar) {
        // Delegates with a null type. A call such as new MessageAuthor(null, name, url) does not
        // compile, because null fits both this overload and the OperatorType one.
        this(userId, nickname, null, avatar);
    }

    public MessageAuthor(
            MessageAuthor.OperatorType type,
            String nickname,
            URL avatar) {
        // Leaves userId null, so equality for such an author can only match on type.
        this.type = type;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public MessageAuthor(
            String userId,
            String nickname,
            MessageAuthor.OperatorType type,
            URL avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.type = type;
        this.avatar = avatar;
    }

    /**
     * Leaves type null, so this author can only equal another on user id; a null operator throws
     * NullPointerException.
     */
    public static MessageAuthor fromOperator(final Operator operator) {
        return new MessageAuthor(
                operator.getUserId(),
                operator.getNickname(),
                operator.getAvatar());
    }

    /**
     * Every author made here equals every other one, because both have type WEBSITE.
     */
    public static MessageAuthor createWebsiteOperator() {
        return new MessageAuthor(
                MessageAuthor.OperatorType.WEBSITE,
                null,
                null);
    }

    public String getNickname() {return nickname;}

    public MessageAuthor.OperatorType getType() {return type;}

    public String getUserId() {return userId;}

    /**
     * Calling equals on the constant keeps this false rather than failing when type is null.
     */
    public boolean isWebsite() {return MessageAuthor.OperatorType.WEBSITE.equals(type);}

    public User toUser() {
        // A null type is passed on as is and still produces a User; only a set type that maps to
        // null stops the build.
        final User.Type mappedType = type != null ? type.toExternal() : null;
        final String avatarUrl = avatar == null ? null : avatar.toExternalForm();
        // A set type that cannot be mapped yields no user.
        if (type != null && mappedType == null) {
            return null;
        }
        return new User.Builder()
                .setType(mappedType)
                .setUserId(userId)
                .setNickname(nickname)
                .setAvatar(avatarUrl)
                .build();
    }

    public enum OperatorType {
        @SerializedName("website") WEBSITE,
        @SerializedName("participant") PARTICIPANT;

        /**
         * The default branch cannot be reached with the two constants; if it were, the catch logs
         * the name and returns null, which toUser treats as an unmappable type.
         */
        private User.Type toExternal() {
            try {
                switch (this) {
                    case WEBSITE:
                        return User.Type.WEBSITE;
                    case PARTICIPANT:
                        return User.Type.PARTICIPANT;
                    default:
                        throw new EnumConstantNotPresentException(
                                OperatorType.class, name());
                }
            } catch (EnumConstantNotPresentException exception) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        "Expected one of website or participant in Type. Received " + exception.constantName() + " instead.");
                return null;
            }
        }
    }

    // Equal when the user ids match or, failing that, when the types match.
    @Override
    public boolean equals(Object o) {
        // Object.equals is an identity check, so this only short-cuts the same instance.
        if (super.equals(o)) return true;
        if (!(o instanceof MessageAuthor)) return false;

        // Ids "a" and "a" match even when the types differ; ids "a" and "b" still match when both
        // types are PARTICIPANT.
        if (userId != null && ((MessageAuthor) o).userId != null && userId.equals(((MessageAuthor) o).userId))
            return true;

        if (type != null && ((MessageAuthor) o).type != null) {
            return type.equals(((MessageAuthor) o).type);
        }

        return false;
    }

    // Equal operators may share only their user id or only their type, so no field can feed the
    // hash without breaking equals.
    @Override
    public int hashCode() {
        return 0;
    }

    public URL getAvatar() {
        return avatar;
    }
}
