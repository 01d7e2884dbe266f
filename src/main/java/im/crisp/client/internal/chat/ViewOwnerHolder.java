package im.crisp.client.internal.chat;

/**
 * Minimal wrapper that holds a {@link FeedbackFragment} owner reference.
 */
public final class ViewOwnerHolder implements T3.a_2 {
    public final FeedbackFragment owner;

    /**
     * The FeedbackFragment passed in is held unchanged for the holder's lifetime.
     */
    public ViewOwnerHolder(FeedbackFragment owner) {
        this.owner = owner;
    }
}
