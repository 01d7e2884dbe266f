/*
 * Runs one of eleven no-argument static ChatListener helpers on the stored listener when executed,
 * so each call can be queued as a Runnable.
 */
package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ChatListener} actions.
 */
public final class ServiceRunnable implements Runnable {
    public final ChatListener target;
    public final int kind;

    public ServiceRunnable(ChatListener target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 to 9 pick refresh, load, error and game calls; any other value, including
        // negatives, calls callResumeComposer, so a mistyped kind fails silently rather than
        // throwing.
        switch (kind) {
            case 0 -> ChatListener.callRefreshSettings(target);
            case 1 -> ChatListener.callRefreshHeader(target);
            case 2 -> ChatListener.callRefreshAvailability(target);
            case 3 -> ChatListener.callRefreshOperators(target);
            case 4 -> ChatListener.callOnSessionLoaded(target);
            case 5 -> ChatListener.callOnMessagesReloaded(target);
            case 6 -> ChatListener.callOnSettingsRefresh(target);
            case 7 -> ChatListener.callRefreshComposer(target);
            case 8 -> ChatListener.callOnErrorReported(target);
            case 9 -> ChatListener.callShowGame(target);
            default -> ChatListener.callResumeComposer(target);
        }
    }
}
