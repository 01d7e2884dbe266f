/*
 * Holds a conversation snapshot that Gson fills from the messages and compose keys; message reads
 * pass through ChatMessage.withoutNulls.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.compose.ComposeEvent;
import im.crisp.client.internal.data.ChatMessage;

import java.util.Collections;
import java.util.List;

public final class ConversationState {

    @SerializedName("messages")
    private List<ChatMessage> messages;

    @SerializedName("compose")
    private ComposeEvent compose;

    public ComposeEvent getCompose() {
        return compose;
    }

    /**
     * Returns an empty list, not null, when the JSON had no messages key.
     */
    public List<ChatMessage> getMessages() {
        return messages != null ? ChatMessage.withoutNulls(messages) : Collections.emptyList();
    }

    public void refreshMessages() {
        if (messages != null) {
            this.messages = ChatMessage.withoutNulls(messages);
        }
    }

    public void resetCompose() {
        // Replaces any received compose event with the value from ComposeEvent.startTyping().
        this.compose = ComposeEvent.startTyping();
    }
}
