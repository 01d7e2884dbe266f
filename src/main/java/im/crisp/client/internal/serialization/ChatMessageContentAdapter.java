package im.crisp.client.internal.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;

/**
 * A factory for type adapters that write the text of text messages into the serialized "content" field
 */
public final class ChatMessageContentAdapter extends HookedTypeAdapterFactory<ChatMessage> {

    /**
     * Only values whose raw type is exactly ChatMessage get these hooks.
     */
    public ChatMessageContentAdapter() {
        super(ChatMessage.class);
    }

    @Override
    public void onBeforeWrite(ChatMessage value, JsonElement json) {
        // Text content is written as a plain string
        if (value.getType() == ChatMessage.MessageType.TEXT) {
            // Overwrites "content" in the tree produced by the delegate. A TEXT message must hold
            // a TextMessage, or this cast fails.
            json.getAsJsonObject()
                    .add("content",
                            new JsonPrimitive(((TextMessage) value.getContent()).getText()));
        }
    }

    @Override
    public void onAfterRead(JsonElement jsonElement, ChatMessage value) {
        // No-Op
    }
}
