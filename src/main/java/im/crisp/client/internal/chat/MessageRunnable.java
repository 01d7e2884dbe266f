/*
 * Holds a MessagesEventListener call with one ChatMessage until the runnable is executed, so it
 * can be posted and run later; kind picks which of eight listener methods receives the message.
 */
package im.crisp.client.internal.chat;

import im.crisp.client.internal.data.ChatMessage;

/**
 * Runnable dispatcher for chat message UI transitions.
 */
public final class MessageRunnable implements Runnable {
    public final MessagesEventListener target;
    /**
     * Passed unchanged to the chosen method; run never reads or checks it itself.
     */
    public final ChatMessage message;
    public final int kind;

    public MessageRunnable(MessagesEventListener target, ChatMessage message, int kind) {
        this.target = target;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 6 map to fixed methods; any other value, including negatives, calls
        // onMessageShown.
        switch (kind) {
            case 0:
                target.onMessageStatus(message);
                break;
            case 1:
                target.onMessageScrollTo(message);
                break;
            case 2:
                target.onMessageRemoved(message);
                break;
            case 3:
                target.onMessageAdded(message);
                break;
            case 4:
                target.onMessageUpdated(message);
                break;
            case 5:
                target.onMessageAppended(message);
                break;
            case 6:
                target.scrollToNewMessage(message);
                break;
            default:
                target.onMessageShown(message);
                break;
        }
    }
}
