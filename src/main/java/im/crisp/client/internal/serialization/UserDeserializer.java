/*
 * Builds a MessageAuthor from a JSON object by reading user_id, type, nickname and avatar. Each is
 * treated as absent unless it is a JSON string. The type string goes through the context to the
 * OperatorType enum, and the avatar string through the URL constructor. An author is returned when
 * a user ID exists, or without one when the type is WEBSITE; every other input yields null.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import im.crisp.client.internal.data.MessageAuthor;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * UserDeserializer
 * <p>
 * This class is a custom deserializer for the "User" entity.
 */
public final class UserDeserializer implements JsonDeserializer {
    private static final String USER_ID_KEY = "user_id";
    private static final String TYPE_KEY = "type";
    private static final String NICKNAME_KEY = "nickname";
    private static final String AVATAR_KEY = "avatar";

    @Override
    public MessageAuthor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (!json.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        // instanceof rejects a missing key, JSON null, objects and arrays, and isString then
        // rejects numbers and booleans. So "user_id": 42 reads as no ID.
        JsonPrimitive userIdPrim = (jsonObject.get(USER_ID_KEY) instanceof JsonPrimitive) ? jsonObject.getAsJsonPrimitive(USER_ID_KEY) : null;
        String userId = (userIdPrim != null && userIdPrim.isString()) ? userIdPrim.getAsString() : null;

        JsonPrimitive typePrim = (jsonObject.get(TYPE_KEY) instanceof JsonPrimitive) ? jsonObject.getAsJsonPrimitive(TYPE_KEY) : null;
        String typeString = (typePrim != null && typePrim.isString()) ? typePrim.getAsString() : null;
        // Only a string type is handed to the context; the mapping onto the enum is left to Gson.
        MessageAuthor.OperatorType type = (typeString != null)
                ? context.deserialize(typePrim, MessageAuthor.OperatorType.class)
                : null;

        JsonPrimitive nicknamePrim = (jsonObject.get(NICKNAME_KEY) instanceof JsonPrimitive)
                ? jsonObject.getAsJsonPrimitive(NICKNAME_KEY)
                : null;
        String nickname = (nicknamePrim != null && nicknamePrim.isString()) ? nicknamePrim.getAsString() : null;

        JsonPrimitive avatarPrim = (jsonObject.get(AVATAR_KEY) instanceof JsonPrimitive)
                ? jsonObject.getAsJsonPrimitive(AVATAR_KEY)
                : null;
        String avatarString = (avatarPrim != null && avatarPrim.isString()) ? avatarPrim.getAsString() : null;
        URL avatar;
        try {
            // A value the URL constructor rejects with MalformedURLException, such as a string
            // with no scheme, leaves avatar null instead of failing the whole author.
            avatar = new URL(avatarString);
        } catch (MalformedURLException e) {
            avatar = null;
        }

        MessageAuthor user = null;
        // A user ID wins even when type is null. Without one, only a WEBSITE type builds an
        // author, and equals on the constant stays false for a null type.
        if (userId != null) {
            user = new MessageAuthor(userId, nickname, type, avatar);
        } else if (MessageAuthor.OperatorType.WEBSITE.equals(type)) {
            user = new MessageAuthor(type, nickname, avatar);
        }
        return user;
    }
}
