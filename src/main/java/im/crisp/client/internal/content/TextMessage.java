package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.data.message.content.TextContent;

/**
 * <p>The text {@link MessageContent}.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class TextMessage extends MessageContent {
    /**
     * <p>Type name of the text content.</p>
     */
    public static final String TYPE = "text";
    /**
     * <p>The text content.</p>
     */
    @SerializedName("text")
    private String text;
    
    /**
     * Stores the text as given. A null text is passed straight on to TextContent by toContent.
     */
    public TextMessage(String text) {
        this.text = text;
    }
    
    /**
     * <p>Converts an external {@link TextContent} object to its internal representation.</p>
     *
     * @return a converted {@link TextMessage} object.
     */
    public static TextMessage fromExternal(TextContent content) {
        // Wraps the external text without changing it, so converting back with toContent gives the
        // same text.
        return new TextMessage(content.getText());
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        return new TextContent(text);
    }
    
    /**
     * <p>Gets the text content.</p>
     *
     * @return a {@link String} object.
     */
    public String getText() {
        return text;
    }
}
