package im.crisp.client.internal.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.outbound.MessageSendRequest;

/**
 * MessageSerializer
 * <p>
 * This class is a custom Gson TypeAdapter hook that adds the text content of outgoing text messages.
 */
public final class MessageSerializer extends HookedTypeAdapterFactory<MessageSendRequest> {

    public MessageSerializer() {
        super(MessageSendRequest.class);
    }

    /**
     * Only TEXT messages get a "content" property; for other types destination is left unchanged.
     * Destination must be a JSON object.
     */
    @Override
    public void onBeforeWrite(MessageSendRequest src, JsonElement destination) {
        if (src.getType() == ChatMessage.MessageType.TEXT) {
            destination.getAsJsonObject().add("content", new JsonPrimitive(((TextMessage) src.getContent()).getText()));
        }
    }

    /**
     * Nothing is adjusted when reading.
     */
    @Override
    public void onAfterRead(JsonElement source, MessageSendRequest src) { }
}
