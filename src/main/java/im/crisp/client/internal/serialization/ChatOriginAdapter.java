/*
 * Converts ChatMessage.Origin to and from a plain JSON string. Writing uses getValue, and reading
 * constructs a new Origin from whatever string arrives, with no check against known values.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import im.crisp.client.internal.data.ChatMessage;

import java.lang.reflect.Type;

/**
 * A class that handles JSON serialization/deserialization for {@link ChatMessage.Origin} objects
 */
public class ChatOriginAdapter implements JsonSerializer, JsonDeserializer {

    public JsonElement serializeOrigin(final ChatMessage.Origin origin, final Type type, final JsonSerializationContext context) {
        // Written as the getValue string.
        return new JsonPrimitive(origin.getValue());
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The unchecked cast relies on this adapter being registered for ChatMessage.Origin.
        return serializeOrigin((ChatMessage.Origin) src, typeOfSrc, context);

    }

    @Override
    public ChatMessage.Origin deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Each read builds a fresh Origin instance, so two origins read from the same string are
        // distinct objects.
        return new ChatMessage.Origin(json.getAsString());
    }
}
