package im.crisp.client.internal.theme;

/**
 * Conversation flows the chat can be populated with.
 */
public final class ConversationFlows {

    /**
     * Kind of flow: plain messages, a picker, or a carousel.
     */
    public enum FlowType {
        /**
         * Reordering these constants changes their ordinal() values and compareTo order.
         */
        DEFAULT,
        PICKER,
        CAROUSEL
    }
}
