package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * A class that handles JSON serialization/deserialization for {@link Date} objects
 */
public final class DateAdapter implements JsonSerializer, JsonDeserializer {

    /**
     * Serializes a {@link Date} object into a JSON primitive
     *
     * @param src       The date object
     * @param typeOfSrc The actual type of the source object
     * @param context   The Gson's serialization context
     * @return The JSON representation of the date
     */
    public JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Written as milliseconds since the epoch. For example, a Date 1.5 s after the epoch
        // becomes 1500.
        return new JsonPrimitive(src.getTime());
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeDate((Date) src, typeOfSrc, context);
    }

    /**
     * Deserializes a JSON primitive into a {@link Date} object
     *
     * @param json    The JSON data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @param context Deserialization context
     * @return The deserialized date object
     * @throws JsonParseException If reading the element as a long fails with a ClassCastException
     */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // Reads back the same millisecond count that serializeDate writes.
            return new Date(json.getAsLong());
        }
        catch (ClassCastException e) {
            // Rethrown as JsonParseException so the message adapters, which catch JsonParseException, log it and drop the message.
            throw new JsonParseException(e);
        }
    }
}
