package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ChatContainerFragment2} actions selected by {@link #kind}.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Container fragment instance on which actions are executed.
     */
    public final ChatContainerFragment2 target;

    /**
     * Numeric action selector.
     */
    public final int kind;

    public ActionRunnable(ChatContainerFragment2 target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Executes the selected runnable action.
     *
     * <p>This method maps {@link #kind} values to method calls on the listener or target fragment.</p>
     */
    @Override
    public final void run() {
        // Kinds 0 to 8 map to fixed actions, and any other value resets channels. Kind 0 is the
        // only one routed through a ChatListener helper rather than a ChatContainerFragment
        // method.
        switch (kind) {
            case 0 -> ChatListener.callReloadChat(target);
            case 1 -> ChatContainerFragment2.hideChannels(target);
            case 2 -> ChatContainerFragment2.showChannelsAnimated(target);
            case 3 -> ChatContainerFragment2.hideFeedbackAnimated(target);
            case 4 -> ChatContainerFragment2.showDialogFragment(target);
            case 5 -> ChatContainerFragment2.showMediaAnimated(target);
            case 6 -> ChatContainerFragment2.hideMedia(target);
            case 7 -> ChatContainerFragment2.dismissFeedback(target);
            case 8 -> ChatContainerFragment2.isMediaShown(target);

            default -> ChatContainerFragment2.resetChannels(target);
        }
    }
}
