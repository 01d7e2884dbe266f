package im.crisp.client.internal.chat;

/**
 * Runnable dispatcher for {@link ContentFragment} actions selected by {@link #kind}.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Container fragment instance on which actions are executed.
     */
    public final ContentFragment target;

    /**
     * Numeric action selector.
     */
    public final int kind;

    public ActionRunnable(ContentFragment target, int kind) {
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
        // only one routed through a ChatListener helper rather than a ContentFragment
        // method.
        switch (kind) {
            case 0 -> ChatListener.callReloadChat(target);
            case 1 -> ContentFragment.hideChannels(target);
            case 2 -> ContentFragment.showChannelsAnimated(target);
            case 3 -> ContentFragment.hideFeedbackAnimated(target);
            case 4 -> ContentFragment.showLoadingDialog(target);
            case 5 -> ContentFragment.showMedia(target);
            case 6 -> ContentFragment.hideMedia(target);
            case 7 -> ContentFragment.dismissFeedback(target);
            case 8 -> ContentFragment.isMediaShown(target);

            default -> ContentFragment.resetChannels(target);
        }
    }
}
