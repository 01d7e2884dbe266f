package im.crisp.client.internal.outbound;

import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.payload.OutboundEvent;

public class MessageUpdateRequest extends OutboundEvent {

    final public static String NAME = "message:update";

    @X4.b_2("fingerprint")
    private final long fingerprint;

    @X4.b_2("content")
    private final MessageContent content;

    /**
     * fp names the existing message whose content is replaced by messageContent. Neither value is
     * checked here.
     */
    public MessageUpdateRequest(long fp, MessageContent messageContent) {
        super();

        eventName = NAME;
        fingerprint = fp;
        content = messageContent;
    }
}
