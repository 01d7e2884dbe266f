package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ChatContainerFragment.ChatListener} actions.
 */
public final class ServiceRunnable implements Runnable {
    public final ChatContainerFragment.ChatListener target;
    public final int kind;

    public ServiceRunnable(ChatContainerFragment.ChatListener target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 9 map to fixed callbacks. Every other value, negatives included, runs
        // onSessionPaused.
        switch (kind) {
            case 0 -> ChatContainerFragment.ChatListener.onChatOpened(target);
            case 1 -> ChatContainerFragment.ChatListener.onChatClosed(target);
            case 2 -> ChatContainerFragment.ChatListener.onChatShown(target);
            case 3 -> ChatContainerFragment.ChatListener.onSessionReady(target);
            case 4 -> ChatContainerFragment.ChatListener.onReady(target);
            case 5 -> ChatContainerFragment.ChatListener.onReconnected(target);
            case 6 -> ChatContainerFragment.ChatListener.onDisconnected(target);
            case 7 -> ChatContainerFragment.ChatListener.onErrorReported(target);
            case 8 -> ChatContainerFragment.ChatListener.onStarted(target);
            case 9 -> ChatContainerFragment.ChatListener.onPaused(target);
            default -> ChatContainerFragment.ChatListener.onSessionPaused(target);
        }
    }
}
