/*
 * Deserializes a ChatMessage in two passes. The base class builds the message from the shared
 * fields, then this class reads extra camelCase keys and applies them through setters: send time,
 * delivery state, streak position and read mark. A failure in the second pass is logged as a
 * warning and the message already built is still returned. A failure in the first pass yields null
 * and skips the second pass.
 */
package im.crisp.client.internal.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.model.LinkPreview;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.List;

/**
 * A class that handles JSON deserialization for {@link ChatMessage} objects
 */
public final class ChatMessageAdapter extends BaseMessageAdapter<ChatMessage> {

    public ChatMessageAdapter() {
        // Prefix for log lines from both the base pass and the second pass.
        name = "ChatMessage";
    }

    @Override
    public ChatMessage createMessage(MessageContent content,
                                     long fingerprint,
                                     ChatMessage.Sender from,
                                     boolean isMe,
                                     ChatMessage.Origin origin,
                                     List<LinkPreview> preview,
                                     Date timestamp,
                                     ChatMessage.MessageType type,
                                     boolean read,
                                     MessageAuthor user,
                                     boolean removed) {
        // The removed flag is forwarded here, unlike in the received and sent event adapters,
        // which leave it out.
        return new ChatMessage(content,
                fingerprint,
                from,
                isMe,
                origin,
                preview,
                timestamp,
                type,
                read,
                user,
                removed);
    }

    /**
     * Deserializes a JSON element into a {@link ChatMessage} object, including its transient fields
     */
    @Override
    public ChatMessage deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
        // Null means the base pass dropped the message, so the extra keys are only read for a
        // message that exists.
        ChatMessage message = super.deserialize(jsonElement, typeOfT, context);

        if (message != null) {
            try {
                JsonObject object = jsonElement.getAsJsonObject();
                Map<String, JsonElement> members = object.asMap();
                Date sendTimestamp = null;

                if (members.containsKey("sendTimestamp")) {
                    // sendTimestamp may also be written as a JSON null
                    JsonElement sendTimestampJson = object.get("sendTimestamp");
                    // sendTimestamp stays null when the key is absent or holds a JSON null value.
                    if (sendTimestampJson != null && !(sendTimestampJson instanceof JsonNull)) {
                        // Goes through the context, so the Date adapter registered on that Gson
                        // instance reads the value. A JSON object or array here throws
                        // IllegalStateException from getAsJsonPrimitive, which the catch handles.
                        sendTimestamp = (Date) context.deserialize(sendTimestampJson.getAsJsonPrimitive(), Date.class);
                    }
                }

                // A missing flag reads as false; the streak and read-mark flags below work the
                // same way.
                boolean delivering = members.containsKey("delivering") && object.get("delivering").getAsBoolean();
                boolean deliveryFailed = members.containsKey("deliveryFailed") && object.get("deliveryFailed").getAsBoolean();

                boolean isFirstMessageStreak = members.containsKey("isFirstMessageStreak") && object.get(
                        "isFirstMessageStreak").getAsBoolean();
                boolean isLastMessageStreak = members.containsKey("isLastMessageStreak") && object.get(
                        "isLastMessageStreak").getAsBoolean();

                boolean displayReadMark = members.containsKey("displayReadMark") && object.get(
                        "displayReadMark").getAsBoolean();

                // Without its own send time, the message falls back to its parsed timestamp. For
                // example, JSON with "timestamp": 1000 and no "sendTimestamp" gets a send time
                // equal to that timestamp.
                message.setSendTimestamp(sendTimestamp != null ? sendTimestamp : message.getTimestamp());
                // Every value is read before any setter runs, so a failure while reading leaves
                // all six of these fields as the constructor set them.
                message.setDelivering(delivering);
                message.setDeliveryFailed(deliveryFailed);
                message.setFirstInStreak(isFirstMessageStreak);
                message.setLastInStreak(isLastMessageStreak);
                message.setDisplayReadMark(displayReadMark);
            } catch (IllegalStateException | JsonParseException e) {
                String reason = e.getLocalizedMessage();
                if (reason == null) {
                    reason = "Error while parsing transient fields of message";
                }

                // Logged as a warning rather than an error because the message itself is kept and
                // returned.
                Crisp.log(Logger.Level.WARN, "Crisp",
                        name + ": " + jsonElement + "\n" + reason + " ignoring...");
            }
        }

        return message;
    }
}
