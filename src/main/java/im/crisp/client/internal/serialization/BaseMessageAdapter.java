/*
 * Turns a message JSON object into a result of type T. It reads the shared message fields, chooses
 * how to parse "content" from the "type" field, and hands everything to the subclass's
 * createMessage. Nested values such as sender, origin, dates, previews and the author go back
 * through the Gson context, so they use whatever adapters that Gson instance has registered. An
 * unknown type, text content that is not a string, and caught parse errors all give null. The
 * first and last of these also write a log line prefixed by name.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.data.ChatMessage.Origin;
import im.crisp.client.internal.data.ChatMessage.Sender;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.model.LinkPreview;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.List;

/**
 * Base type for message deserialization strategies
 * @param <T> The message type built from the parsed fields
 */
abstract class BaseMessageAdapter<T> implements JsonDeserializer {
    /**
     * Label placed in front of each error log line; every subclass shown sets it in its
     * constructor.
     */
    protected String name;

    public BaseMessageAdapter() {
    }

    /**
     * Builds the concrete result from the parsed fields. deserialize calls it only once content is
     * non-null, so implementations never receive null content.
     */
    public abstract T createMessage(MessageContent content,
                                    long fingerprint,
                                    ChatMessage.Sender from,
                                    boolean isMe,
                                    ChatMessage.Origin origin,
                                    List<LinkPreview> preview,
                                    Date timestamp,
                                    ChatMessage.MessageType type,
                                    boolean read,
                                    MessageAuthor user,
                                    boolean removed);

    /**
     * Deserializes a JSON element into a message of type {@code T}
     */
    @Override
    public T deserialize(JsonElement jsonElement,
                         Type typeOfT,
                         JsonDeserializationContext context) {
        // Handle multiple nature of content based on the message type
        MessageContent content = null;

        try {
            // Parse Message object
            final JsonObject object = jsonElement.getAsJsonObject();
            // The map view serves the containsKey checks, so an absent optional key is told apart
            // from a present one.
            final Map<String, JsonElement> members = object.asMap();
            final JsonDeserializationContext gsonContext = context;

            final long fingerprint = object.get("fingerprint").getAsLong();
            final JsonElement senderJson = object.get("from");
            final Sender sender = (Sender) gsonContext.deserialize(senderJson, Sender.class);
            // An absent "is_me" gives false without reading the value; "read" and "removed" follow
            // the same pattern.
            final boolean isMe = members.containsKey("is_me") && object.get("is_me").getAsBoolean();
            final Origin origin = (Origin) gsonContext.deserialize(object.get("origin"), Origin.class);
            List<LinkPreview> preview = null;
            // preview stays null when the key is absent or holds a JSON null value.
            if (members.containsKey("preview") && !(object.get(
                    "preview") instanceof JsonNull)) {
                // A "preview" value that is present but not an array fails this cast with
                // ClassCastException, which the catch below logs before returning null.
                preview =
                        (List<LinkPreview>) gsonContext.deserialize((com.google.gson.JsonArray) members.get("preview"),
                                ChatMessage.PREVIEW_LIST_TYPE);
            }
            final boolean read = members.containsKey("read") && object.get("read").getAsBoolean();
            final Date timestamp = (Date) gsonContext.deserialize(object.get("timestamp"), Date.class);
            // A "user" value that is a JSON null or not an object fails this cast with
            // ClassCastException, and the whole message is dropped through the catch block.
            final MessageAuthor user = (MessageAuthor) gsonContext.deserialize((JsonObject) members.get("user"), MessageAuthor.class);
            final boolean removed = members.containsKey("removed") && object.get("removed").getAsBoolean();
            final MessageType type = (MessageType) gsonContext.deserialize(object.get("type"), MessageType.class);
            // The content class comes from the parsed type, so a type with no entry in
            // TYPE_TO_CLASS stops here with null before "content" is read.
            final Class<? extends MessageContent> contentType = MessageType.TYPE_TO_CLASS.get(
                    type);

            if (contentType == null) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        name + ": "
                                + "type field - expected one of [text, file, animation, audio, picker, field, carousel] found "
                                + type
                                + ", ignoring...");

                return null;
            }

            final JsonElement jsonContent = object.get("content");
            // Text content arrives as a bare string rather than an object, so it is wrapped here
            // instead of going through the context. Any other shape leaves content null, and the
            // method then returns null with no log line.
            if (type == MessageType.TEXT) {
                // Text content must be a string primitive, otherwise the message is dropped
                if (jsonContent instanceof JsonPrimitive && jsonContent
                        .getAsJsonPrimitive().isString()) {
                    final String text = jsonContent.getAsString();
                    content = new TextMessage(text);
                }
            }
            else {
                // getAsJsonObject throws IllegalStateException when "content" is not an object,
                // for example a string sent for a file message. The catch turns that into a logged
                // null.
                content = (MessageContent) gsonContext.deserialize(jsonContent.getAsJsonObject(), contentType);
            }

            if (content != null) {
                return createMessage(content,
                        fingerprint,
                        sender,
                        isMe,
                        origin,
                        preview,
                        timestamp,
                        type,
                        read,
                        user,
                        removed);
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
                    name + ": "
                            + jsonElement
                            + "\n"
                            + reason
                            + " ignoring...");
        }

        return null;
    }
}
