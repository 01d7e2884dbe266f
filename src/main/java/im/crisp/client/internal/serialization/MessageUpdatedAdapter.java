package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.p_2;
import W4.q_2;
import W4.t_2;
import W4.u;
import W4.v_2;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.cache.Crisp2;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.compose.MessageUpdatedEvent;

import java.lang.reflect.Type;

/**
 * A class that handles JSON deserialization for {@link MessageUpdatedEvent} objects
 */
public final class MessageUpdatedAdapter implements p_2 {

    /**
     * Deserializes a JSON element into a {@link MessageUpdatedEvent} object
     */
    @Override
    public MessageUpdatedEvent deserialize(q_2 json, Type typeOfT, o_2 context) {
        // Handle multiple nature of content based on the message type
        MessageContent content = null;

        try {
            // Parse Message object
            final t_2 object = json.g();

            final long fingerprint = object.o("fingerprint").i();
            // The type comes from the cached message with this fingerprint; a type in the payload
            // is ignored.
            final ChatMessage message = Crisp2.getExistingInstance()
                    .getMessage(fingerprint);
            // An update for a message not in the cache is logged and dropped.
            if (message == null) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        "message:updated: message with fingerprint " + fingerprint + " not found, ignoring...");

                return null;
            }
            final MessageType type = message.getType2();
            final Class<? extends MessageContent> contentType = MessageType.TYPE_TO_CLASS.get(
                    type);

            // A cached type missing from TYPE_TO_CLASS is logged and dropped.
            if (contentType == null) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        "message:updated: "
                                + "type field - expected one of [text, file, animation, audio, picker, field, carousel] found "
                                + type
                                + ", ignoring...");

                return null;
            }

            final q_2 jsonContent = object.n("content");
            // TEXT content is built directly. Other types are decoded into the class mapped from
            // the cached type.
            if (type == MessageType.TEXT) {
                // Text content must be a string primitive, otherwise the update is dropped
                if (jsonContent instanceof v_2 && jsonContent
                        .h().a instanceof String) {
                    final String text = jsonContent.j();
                    content = new TextMessage(text);
                }
            }
            else {
                content = (MessageContent) ((U4.c_2) context).w(jsonContent
                        .g(), contentType);
            }

            // The event carries only the fingerprint and the new content. For TEXT whose content
            // is not a string, null is returned with no log line.
            if (content != null) {
                return new MessageUpdatedEvent(fingerprint, content);
            }
        }
        catch (ClassCastException | IllegalArgumentException | IllegalStateException |
                u e) {
            // Logged under a fixed "message:updated" prefix, since this adapter has no name field.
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
