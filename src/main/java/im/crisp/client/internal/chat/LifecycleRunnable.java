/*
 * Runs one of three static HeaderEventListener handlers on the stored listener when executed, with
 * kind choosing which.
 */
package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link HeaderEventListener} actions.
 */
public final class LifecycleRunnable implements Runnable {
    public final HeaderEventListener target;
    public final int kind;

    public LifecycleRunnable(HeaderEventListener target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 0 handles a joined session, 1 an updated session, and any other value a settings
        // update.
        switch (kind) {
            case 0 -> HeaderEventListener.handleSessionJoined(target);
            case 1 -> HeaderEventListener.handleSessionUpdated(target);
            default -> HeaderEventListener.handleSettingsUpdated(target);
        }
    }
}
