/*
 * Converts SessionIntent.GameState to and from JSON, where POSSIBLE is the string "default" and
 * ALREADY_PLAYED_OR_DECLINED is the boolean false. Reading gives back the same state for each of
 * these two forms. A JSON null reads as a null state; any other value raises JsonParseException.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import im.crisp.client.internal.data.SessionData.SessionIntent;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A class that handles JSON serialization/deserialization for {@link SessionIntent.GameState} objects
 */
public final class GameAdapter implements JsonSerializer, JsonDeserializer {

    /**
     * The only string form this adapter writes or accepts.
     */
    private static final String DEFAULT_VALUE = "default";

    public JsonElement serializeGame(
            final SessionIntent.GameState value,
            final Type type,
            final JsonSerializationContext context) {
        // Example: POSSIBLE is written as "default" and read back as POSSIBLE;
        // ALREADY_PLAYED_OR_DECLINED is written as false and read back the same way.
        switch (value) {
            case POSSIBLE:
                return new JsonPrimitive(DEFAULT_VALUE);
            case ALREADY_PLAYED_OR_DECLINED:
                return new JsonPrimitive(false);
            default:
                // Any other state is written as a JSON null.
                return JsonNull.INSTANCE;
        }
    }

    @Override
    public JsonElement serialize(
            Object src,
            Type typeOfSrc,
            final JsonSerializationContext context) {
        return serializeGame((SessionIntent.GameState) src, typeOfSrc, context);
    }

    @Override
    public SessionIntent.GameState deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) {
        // A JSON null element gives null instead of an error, unlike the feedback and identity
        // adapters.
        if (json instanceof JsonNull) {
            return null;
        }
        try {
            JsonPrimitive prim = json.getAsJsonPrimitive();

            if (prim.isBoolean()) {
                // A true value skips this return and ends at the throw below.
                if (!json.getAsBoolean()) {
                    return SessionIntent.GameState.ALREADY_PLAYED_OR_DECLINED;
                }
            }
            else if (prim.isString() && DEFAULT_VALUE
                    .equals(json.getAsString())) {
                return SessionIntent.GameState.POSSIBLE;
            }
        }
        catch (IllegalStateException e) {
            // Objects and arrays fail getAsJsonPrimitive with IllegalStateException, which is
            // rethrown so callers see JsonParseException.
            throw new JsonParseException(e);
        }
        // The message names the element's class rather than its value.
        throw new JsonParseException(
                "game field: expected false boolean, default String "
                        + "or null, found "
                        + json.getClass());
    }
}
