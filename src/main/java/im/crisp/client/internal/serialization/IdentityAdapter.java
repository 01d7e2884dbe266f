/*
 * Converts SessionIntent.IdentityType to and from JSON, where UNDECIDED, EMAIL and PHONE are
 * strings and PROVIDED_OR_NOT_REQUIRED is the boolean false. Writing and reading share the string
 * constants, so each of the four listed values survives a round trip. Reading true, an unknown
 * string, JSON null, an object or an array raises JsonParseException.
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
 * A class that handles JSON serialization/deserialization for {@link SessionIntent.IdentityType} objects
 */
public final class IdentityAdapter implements JsonSerializer, JsonDeserializer {

    /**
     * Written for UNDECIDED, so the JSON string differs from the constant's name.
     */
    private static final String DEFAULT_VALUE = "default";

    private static final String EMAIL_VALUE = "email";

    private static final String PHONE_VALUE = "phone";

    public JsonElement serializeIdentity(
            final SessionIntent.IdentityType value,
            final Type type,
            final JsonSerializationContext context) {
        // Example: EMAIL becomes "email" and PROVIDED_OR_NOT_REQUIRED becomes false.
        switch (value) {
            case UNDECIDED:
                return new JsonPrimitive(DEFAULT_VALUE);
            case PROVIDED_OR_NOT_REQUIRED:
                return new JsonPrimitive(false);
            case EMAIL:
                return new JsonPrimitive(EMAIL_VALUE);
            case PHONE:
                return new JsonPrimitive(PHONE_VALUE);
            default:
                // Any other value is written as a JSON null.
                return JsonNull.INSTANCE;
        }
    }

    @Override
    public JsonElement serialize(
            Object src,
            Type typeOfSrc,
            final JsonSerializationContext context) {
        // The cast relies on this adapter being registered for IdentityType.
        return serializeIdentity((SessionIntent.IdentityType) src, typeOfSrc, context);
    }

    @Override
    public SessionIntent.IdentityType deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) {
        // An IllegalStateException from reading the element is rethrown as JsonParseException.
        try {
            // JSON null, objects and arrays throw IllegalStateException here, which the catch
            // rewraps.
            JsonPrimitive prim = json.getAsJsonPrimitive();

            if (prim.isBoolean()) {
                // Only false is accepted; true falls through to the final throw.
                if (!json.getAsBoolean()) {
                    return SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED;
                }
            }
            else if (prim.isString()) {
                // Matching is exact, so "Email" or any unlisted string reaches the throw below.
                switch (json.getAsString()) {
                    case DEFAULT_VALUE:
                        return SessionIntent.IdentityType.UNDECIDED;
                    case EMAIL_VALUE:
                        return SessionIntent.IdentityType.EMAIL;
                    case PHONE_VALUE:
                        return SessionIntent.IdentityType.PHONE;
                }
            }
        }
        catch (IllegalStateException e) {
            throw new JsonParseException(e);
        }
        // The message gives the element's class, not the rejected value.
        throw new JsonParseException(
                "identity field: expected false boolean or String, found " + json
                        .getClass());
    }
}
