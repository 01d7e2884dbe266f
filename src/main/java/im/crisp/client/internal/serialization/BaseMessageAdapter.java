package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.p_2;
import W4.q_2;
import W4.s_2;
import W4.t_2;
import W4.u;
import W4.v_2;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ChatMessage.MessageType;
import im.crisp.client.internal.data.ChatMessage.Origin;
import im.crisp.client.internal.data.ChatMessage.Sender;
import im.crisp.client.internal.data.Operator2;
import im.crisp.client.internal.model.LinkPreview;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Base type for message deserialization strategies
 * @param <T> The message type built from the parsed fields
 */
abstract class BaseMessageAdapter<T> implements p_2 {
    /**
     * Prefix for every log line. Subclasses set it in their constructor.
     */
    protected String name;

    public BaseMessageAdapter() {
    }

    /**
     * Called only when content was parsed. The removed flag may be ignored by implementations.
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
                                    Operator2 user,
                                    boolean removed);

    /**
     * Deserializes a JSON element into a message of type {@code T}
     */
    @Override
    public T deserialize(q_2 jsonElement,
                         Type typeOfT,
                         o_2 context) {
        // Handle multiple nature of content based on the message type
        MessageContent content = null;

        try {
            // Parse Message object
            final t_2 object = jsonElement.g();
            final Y4.n_2 members = object.a;
            final U4.c_2 gsonContext = (U4.c_2) context;

            // fingerprint, from, origin, timestamp and type are read without a containsKey check,
            // unlike the optional flags.
            final long fingerprint = object.o("fingerprint").i();
            final q_2 senderJson = object.o("from");
            final Sender sender = (Sender) gsonContext.w(senderJson, Sender.class);
            // is_me, read and removed are false when their key is missing.
            final boolean isMe = members.containsKey("is_me") && object.o("is_me").f();
            final Origin origin = (Origin) gsonContext.w(object.o("origin"), Origin.class);
            List<LinkPreview> preview = null;
            // preview stays null when the key is absent or holds an s_2 value.
            if (members.containsKey("preview") && !(object.n(
                    "preview") instanceof s_2)) {
                preview =
                        (List<LinkPreview>) gsonContext.w((W4.n_2) members.get("preview"),
                                ChatMessage.PREVIEW_LIST_TYPE);
            }
            final boolean read = members.containsKey("read") && object.o("read").f();
            final Date timestamp = (Date) gsonContext.w(object.o("timestamp"), Date.class);
            final Operator2 user = (Operator2) gsonContext.w((t_2) members.get("user"), Operator2.class);
            final boolean removed = members.containsKey("removed") && object.o("removed").f();
            final MessageType type = (MessageType) gsonContext.w(object.o("type"), MessageType.class);
            final Class<? extends MessageContent> contentType = MessageType.TYPE_TO_CLASS.get(
                    type);

            // A type missing from TYPE_TO_CLASS is logged and the message is dropped.
            if (contentType == null) {
                Crisp.log(Logger.Level.ERROR, "Crisp",
                        name + ": "
                                + "type field - expected one of [text, file, animation, audio, picker, field, carousel] found "
                                + type
                                + ", ignoring...");

                return null;
            }

            final q_2 jsonContent = object.n("content");
            // TEXT content is built directly. Every other type is decoded into its mapped content
            // class.
            if (type == MessageType.TEXT) {
                // Text content must be a string primitive, otherwise the message is dropped
                if (jsonContent instanceof v_2 && jsonContent
                        .h().a instanceof String) {
                    final String text = jsonContent.j();
                    content = new TextMessage(text);
                }
            }
            else {
                content = (MessageContent) gsonContext.w(jsonContent.g(), contentType);
            }

            // For TEXT whose content is not a string, content stays null and null is returned with
            // no log line.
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
                u e) {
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
