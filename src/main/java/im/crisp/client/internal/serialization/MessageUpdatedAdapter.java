/*
 * Deserializes a message update into a MessageUpdatedEvent carrying only the fingerprint and the
 * new content. The update JSON's type is not read. Instead the adapter looks up the already stored
 * message by fingerprint and uses that message's type to decide how to parse "content". An update
 * for a message not yet in the store is dropped. Failures return null, logged under
 * "message:updated" except when text content is not a string.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.compose.MessageUpdatedEvent;

import java.lang.reflect.Type;

/**
 * A class that handles JSON deserialization for {@link MessageUpdatedEvent} objects
 */
public final class MessageUpdatedAdapter implements JsonDeserializer {

    /**
     * Deserializes a JSON element into a {@link MessageUpdatedEvent} object
     */
    @Override
    public MessageUpdatedEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Handle multiple nature of content based on the message type
        MessageContent content = null;

        try {
            // Parse Message object
            final JsonObject object = json.getAsJsonObject();

            // The fingerprint is the only link to the stored message, so it is read first; the
            // content type depends on it.
            final long fingerprint = object.get("fingerprint").getAsLong();
            // Null here means no message with this fingerprint is held, which ends the parse
            // below.
            final ChatMessage message = DiskStore.getExistingInstance()
                    .getMessage(fingerprint);
            if (message == null) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        "message:updated: message with fingerprint " + fingerprint + " not found, ignoring...");

                return null;
            }
            // Any "type" key in the update JSON is not consulted; the stored message's type
            // decides the parse.
            final MessageType type = message.getType();
            final Class<? extends MessageContent> contentType = MessageType.TYPE_TO_CLASS.get(
                    type);

            if (contentType == null) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        "message:updated: "
                                + "type field - expected one of [text, file, animation, audio, picker, field, carousel] found "
                                + type
                                + ", ignoring...");

                return null;
            }

            final JsonElement jsonContent = object.get("content");
            // Example: for a stored text message, update content "hi" gives an event holding a
            // TextMessage with that text. Content {"text":"hi"} instead leaves content null, and
            // the method returns null without logging.
            if (type == MessageType.TEXT) {
                // Text content must be a string primitive, otherwise the update is dropped
                if (jsonContent instanceof JsonPrimitive && jsonContent
                        .getAsJsonPrimitive().isString()) {
                    final String text = jsonContent.getAsString();
                    content = new TextMessage(text);
                }
            }
            else {
                // For every other type the content must be a JSON object; otherwise
                // IllegalStateException is caught and logged below.
                content = (MessageContent) context.deserialize(jsonContent
                        .getAsJsonObject(), contentType);
            }

            if (content != null) {
                return new MessageUpdatedEvent(fingerprint, content);
            }
        }
        catch (ClassCastException | IllegalArgumentException | IllegalStateException |
                JsonParseException e) {
            // Some exceptions carry no message, so a fixed reason keeps the log line readable.
            String reason = e.getLocalizedMessage();
            if (reason == null) {
                reason = "Error while parsing message";
            }

            Crisp.log(Logger.Level.ERROR, "Crisp",
                    "message:updated"
                            + ": "
                            + json
                            + "\n"
                            + reason
                            + " ignoring...");
        }

        return null;
    }
}
