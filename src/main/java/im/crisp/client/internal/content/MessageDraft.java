package im.crisp.client.internal.content;

/**
 * <p>Content the user has written and not yet sent.</p>
 */
public final class MessageDraft {

    /**
     * The reference is fixed at construction and is not copied here, so changes to the content
     * object show through the draft.
     */
    private final MessageContent content;

    public MessageDraft(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
