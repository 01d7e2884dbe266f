package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.q_2;
import W4.s_2;
import W4.t_2;
import W4.u;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.Operator2;
import im.crisp.client.internal.model.LinkPreview;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * A class that handles JSON deserialization for {@link ChatMessage} objects
 */
public final class ChatMessageAdapter extends BaseMessageAdapter<ChatMessage> {

    /**
     * Used as the prefix of every log line written by the base class.
     */
    public ChatMessageAdapter() {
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
                                     Operator2 user,
                                     boolean removed) {
        // Unlike the event adapters, this one passes the removed flag on.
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
    public ChatMessage deserialize(q_2 jsonElement, Type typeOfT, o_2 context) {
        // The base parse returns null for any message it drops; the extra fields below are read
        // only when a message was produced.
        ChatMessage message = super.deserialize(jsonElement, typeOfT, context);

        if (message != null) {
            try {
                // Every extra field is read before any setter runs, so a failure here leaves all
                // of them at their defaults rather than half set.
                t_2 object = jsonElement.g();
                Y4.n_2 members = object.a;
                Date sendTimestamp = null;

                if (members.containsKey("sendTimestamp")) {
                    // sendTimestamp may also be written as a JSON null
                    q_2 sendTimestampJson = object.n("sendTimestamp");
                    // sendTimestamp stays null when the key is absent or holds an s_2 value.
                    if (sendTimestampJson != null && !(sendTimestampJson instanceof s_2)) {
                        sendTimestamp = (Date) ((U4.c_2) context).w(sendTimestampJson.h(), Date.class);
                    }
                }

                // Each flag is false when its key is missing.
                boolean delivering = members.containsKey("delivering") && object.o("delivering").f();
                boolean deliveryFailed = members.containsKey("deliveryFailed") && object.o("deliveryFailed").f();

                boolean isFirstMessageStreak = members.containsKey("isFirstMessageStreak") && object.o(
                        "isFirstMessageStreak").f();
                boolean isLastMessageStreak = members.containsKey("isLastMessageStreak") && object.o(
                        "isLastMessageStreak").f();

                boolean displayReadMark = members.containsKey("displayReadMark") && object.o(
                        "displayReadMark").f();

                // Without a usable sendTimestamp, the message timestamp is used, so sendTimestamp
                // is never left null.
                message.setSendTimestamp(sendTimestamp != null ? sendTimestamp : message.getTimestamp());
                message.setDelivering(delivering);
                message.setDeliveryFailed(deliveryFailed);
                message.setFirstInStreak(isFirstMessageStreak);
                message.setLastInStreak(isLastMessageStreak);
                message.setDisplayReadMark(displayReadMark);
            } catch (IllegalStateException | u e) {
                String reason = e.getLocalizedMessage();
                if (reason == null) {
                    reason = "Error while parsing transient fields of message";
                }

                Crisp.log(Logger.Level.WARN, "Crisp",
                        name + ": " + jsonElement + "\n" + reason + " ignoring...");
            }
        }

        return message;
    }
}
