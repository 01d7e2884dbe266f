package im.crisp.client.internal.content;

import im.crisp.client.external.data.message.content.AnimationContent;
import im.crisp.client.external.data.message.content.AudioContent;
import im.crisp.client.external.data.message.content.CarouselContent;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.data.message.content.FieldContent;
import im.crisp.client.external.data.message.content.FileContent;
import im.crisp.client.external.data.message.content.PickerContent;
import im.crisp.client.external.data.message.content.TextContent;

/**
 * <p>The content of a chat message, one subclass per message type.</p>
 */
public abstract class MessageContent {

    /**
     * <p>Converts external content to its internal class.</p>
     *
     * @return the internal content, or null for a content class with no internal counterpart.
     */
    public static MessageContent fromExternal(Content content) {
        // The first matching instanceof wins. That order matters only if one external content
        // class extends another.
        if (content instanceof TextContent) {
            return TextMessage.fromExternal((TextContent) content);
        } else if (content instanceof FileContent) {
            return FileMessage.fromExternal((FileContent) content);
        } else if (content instanceof AnimationContent) {
            return AnimationMessage.fromExternal((AnimationContent) content);
        } else if (content instanceof AudioContent) {
            return AudioMessage.fromExternal((AudioContent) content);
        } else if (content instanceof PickerContent) {
            return PickerMessage.fromExternal((PickerContent) content);
        } else if (content instanceof FieldContent) {
            return FieldMessage.fromExternal((FieldContent) content);
        } else if (content instanceof CarouselContent) {
            return CarouselMessage.fromExternal((CarouselContent) content);
        }
        // Null content also ends here, since instanceof is false for null. File and animation
        // conversions can return null too, so a null result does not tell an unknown class apart
        // from an unparseable one.
        return null;
    }

    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     */
    public abstract Content toContent();

    /**
     * <p>Takes over the state the user gave the older version of this content; none by default.</p>
     */
    public void mergeFrom(MessageContent content) {
    }

    /**
     * <p>Tells whether a value the user must give is still missing; never by default.</p>
     */
    public boolean isMissingValue() {
        return false;
    }
}
