/*
 * Converts Message.Origin to and from a plain JSON string. Writing uses the origin's getValue, and
 * reading passes the string to Message.Origin.fromString, which decides how an unrecognized value
 * is handled.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import im.crisp.client.external.data.message.Message;

import java.lang.reflect.Type;

/**
 * A class that handles JSON serialization/deserialization for {@link im.crisp.client.external.data.message.Message.Origin} objects
 */
public final class OriginAdapter implements JsonSerializer, JsonDeserializer {

    public JsonElement serializeOrigin(final Message.Origin origin, final Type type, final JsonSerializationContext context) {
        return new JsonPrimitive(origin.getValue());
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeOrigin((Message.Origin) src, typeOfSrc, context);
    }

    @Override
    public Message.Origin deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Unlike ChatOriginAdapter, which wraps the raw string in a new Origin, reading here goes
        // through the type's own fromString lookup.
        return Message.Origin.fromString(json.getAsString());
    }
}
