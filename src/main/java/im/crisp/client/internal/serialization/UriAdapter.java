/*
 * Converts android.net.Uri values to JSON strings with toString and back with Uri.parse, so a Uri
 * round-trips through its string form.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import android.net.Uri;

import java.lang.reflect.Type;

/**
 * UriAdapter
 * <p>
 * Serializer/Deserializer type adapter for a `Uri` object.
 */
public final class UriAdapter implements JsonSerializer, JsonDeserializer {
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The raw interfaces hand over Object, so this adapter must be registered only for Uri;
        // any other type fails the cast.
        return serializeUri((Uri) src, typeOfSrc, context);
    }

    public JsonElement serializeUri(Uri uri, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(uri.toString());
    }

    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be readable by getAsString, which in practice means a JSON string.
        return Uri.parse(json.getAsString());
    }
}
