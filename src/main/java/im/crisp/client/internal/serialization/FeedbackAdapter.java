/*
 * Converts SessionIntent.FeedbackState to and from a mixed JSON form in which three states are
 * strings and IGNORE is the boolean false. Both directions share the constants, so each listed
 * state written by serializeFeedback reads back as the same state. On reading, true, other
 * strings, JSON null, objects and arrays all raise JsonParseException.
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
 * A class that handles JSON serialization/deserialization for {@link
 * im.crisp.client.internal.data.SessionData.SessionIntent.FeedbackState} objects
 */
public final class FeedbackAdapter implements JsonSerializer, JsonDeserializer {

    private static final String DEFAULT_VALUE = "default";

    private static final String RATE_VALUE = "rate";

    /**
     * A boolean rather than a string, so IGNORE is the one state whose JSON form is not text.
     */
    private static final boolean IGNORE_VALUE = false;

    private static final String SUBMITTED_VALUE = "submitted";

    public JsonElement serializeFeedback(
            final SessionIntent.FeedbackState value,
            final Type type,
            final JsonSerializationContext context) {
        // Example: RATE is written as "rate" and IGNORE as false.
        switch (value) {
            case DEFAULT:
                return new JsonPrimitive(DEFAULT_VALUE);
            case RATE:
                return new JsonPrimitive(RATE_VALUE);
            case IGNORE:
                return new JsonPrimitive(IGNORE_VALUE);
            case SUBMITTED:
                return new JsonPrimitive(SUBMITTED_VALUE);
            default:
                // Any state not listed is written as a JSON null.
                return JsonNull.INSTANCE;
        }
    }

    @Override
    public JsonElement serialize(
            Object src,
            Type typeOfSrc,
            final JsonSerializationContext context) {
        return serializeFeedback((SessionIntent.FeedbackState) src, typeOfSrc, context);
    }

    @Override
    public SessionIntent.FeedbackState deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) {
        // An IllegalStateException from reading the element is rethrown as JsonParseException.
        try {
            JsonPrimitive prim = json.getAsJsonPrimitive();

            if (prim.isBoolean()) {
                // A true value skips this return and reaches the throw below, so only false is
                // accepted.
                if (!json.getAsBoolean()) {
                    return SessionIntent.FeedbackState.IGNORE;
                }
            }
            else if (prim.isString()) {
                // Matching is exact and case-sensitive: "submitted" gives SUBMITTED, while "Rate"
                // falls through to the throw.
                switch (json.getAsString()) {
                    case DEFAULT_VALUE:
                        return SessionIntent.FeedbackState.DEFAULT;
                    case RATE_VALUE:
                        return SessionIntent.FeedbackState.RATE;
                    case SUBMITTED_VALUE:
                        return SessionIntent.FeedbackState.SUBMITTED;
                }
            }
        }
        catch (IllegalStateException e) {
            // getAsJsonPrimitive throws IllegalStateException for JSON null, objects and arrays.
            // Wrapping it keeps the failure a JsonParseException for callers.
            throw new JsonParseException(e);
        }
        // The message names the element's class, such as JsonPrimitive, rather than the rejected
        // value.
        throw new JsonParseException(
                "feedback field: expected false boolean or String, found " + json
                        .getClass());
    }
}
