package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * A message content that holds plain text.
 * </p>
 */
public final class TextContent extends Content {

    /**
     * Serialized under the JSON key "text", whatever the field is named.
     */
    @SerializedName("text")
    private final String text;

    /**
     * @param text The message's text.
     */
    public TextContent(String text) {
        this.text = text;
    }

    /**
     * @return The message's text.
     */
    public String getText() {
        return text;
    }
}
