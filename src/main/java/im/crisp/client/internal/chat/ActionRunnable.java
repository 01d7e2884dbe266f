package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ChatContainerFragment} actions selected by {@link #kind}.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Container fragment instance on which actions are executed.
     */
    public final ChatContainerFragment target;

    /**
     * Numeric action selector.
     */
    public final int kind;

    public ActionRunnable(ChatContainerFragment target, int kind) {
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
            case 0 -> ChatContainerFragment.ChatListener.notifyRequested(target);
            case 1 -> ChatContainerFragment.hideChannels(target);
            case 2 -> ChatContainerFragment.showChannelsAnimated(target);
            case 3 -> ChatContainerFragment.hideFeedbackAnimated(target);
            case 4 -> ChatContainerFragment.showDialogFragment(target);
            case 5 -> ChatContainerFragment.showMediaAnimated(target);
            case 6 -> ChatContainerFragment.hideMedia(target);
            case 7 -> ChatContainerFragment.dismissFeedback(target);
            case 8 -> ChatContainerFragment.isMediaShown(target);

            default -> ChatContainerFragment.resetChannels(target);
        }
    }
}
