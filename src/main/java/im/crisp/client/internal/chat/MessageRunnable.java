package im.crisp.client.internal.chat;

import im.crisp.client.internal.data.ChatMessage;

/**
 * Runnable dispatcher for chat message UI transitions.
 */
public final class MessageRunnable implements Runnable {
    public final MessagesFragment.MessagesEventListener target;
    public final ChatMessage message;
    public final int kind;

    /**
     * message is handed unchanged to whichever handler kind selects.
     */
    public MessageRunnable(MessagesFragment.MessagesEventListener target, ChatMessage message, int kind) {
        this.target = target;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 6 select a specific transition, and any other value marks the message as
        // shown. Callers depend on these numbers, so new kinds must be added as explicit cases
        // before the default.
        switch (kind) {
            case 0:
                MessagesFragment.MessagesEventListener.dispatchMessageStatus(target, message);
                break;
            case 1:
                MessagesFragment.MessagesEventListener.dispatchMessageScroll(target, message);
                break;
            case 2:
                MessagesFragment.MessagesEventListener.dispatchMessageRemoved(target, message);
                break;
            case 3:
                MessagesFragment.MessagesEventListener.dispatchMessageAdded(target, message);
                break;
            case 4:
                MessagesFragment.MessagesEventListener.dispatchMessageUpdated(target, message);
                break;
            case 5:
                MessagesFragment.MessagesEventListener.dispatchMessageAppended(target, message);
                break;
            case 6:
                MessagesFragment.MessagesEventListener.dispatchScrollToNewMessage(target, message);
                break;
            default:
                MessagesFragment.MessagesEventListener.dispatchMessageShown(target, message);
                break;
        }
    }
}
