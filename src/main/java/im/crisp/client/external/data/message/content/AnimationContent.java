package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Message;

/**
 * <p>
 * A message content that represents an animation (GIF).
 * </p>
 *
 * Use the helper method {@link #gif(String)} to create a GIF animation content.
 */
public final class AnimationContent extends Content {

    //<editor-fold desc="Public Static Methods" defaultstate="collapsed">

    /**
     * Creates a GIF animation content with the specified URL.
     *
     * @param url The animation's URL.
     * @return The animation content.
     */
    public static AnimationContent gif(String url) {
        // The MIME type is always image/gif, whatever the URL points to. Use the public
        // constructor to give any other type.
        return new AnimationContent(url, "image/gif");
    }

    //</editor-fold>

    //<editor-fold desc="Private Fields" defaultstate="collapsed">

    @SerializedName("type")
    private final String type;

    @SerializedName("url")
    private final String url;

    //</editor-fold>

    //<editor-fold desc="Constructors" defaultstate="collapsed">

    /**
     * Basic constructor that handles a media's URL and MIME type.
     *
     * @param url  The animation's URL.
     * @param type The animation's MIME type.
     */
    public AnimationContent(String url, String type) {
        // Nothing is checked here. A null or empty url or type is stored exactly as given.
        this.type = type;
        this.url = url;
    }

    //</editor-fold>

    //<editor-fold desc="Public Getters" defaultstate="collapsed">

    /**
     * @return The MIME type of the media.
     */
    public String getType() {
        return type;
    }

    /**
     * @return The public URL of the animation.
     */
    public String getUrl() {
        return url;
    }

    //</editor-fold>

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Values are inserted as they are, with no escaping. A quote inside the URL stays
        // unescaped, and a null field prints as "null" inside the quotes.
        return stringBuilder
                .append('[')
                .append(Message.Type.ANIMATION)
                .append(", {type: \"")
                .append(type)
                .append("\", url: \"")
                .append(url)
                .append("\"}]")
                .toString();
    }
}
