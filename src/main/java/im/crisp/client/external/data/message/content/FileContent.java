package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Message;

/**
 * <p>
 * A message content that represents a generic file.
 * </p>
 */
public final class FileContent extends Content {

    //<editor-fold desc="Private Fields" defaultstate="collapsed">

    @SerializedName("name")
    private final String name;

    @SerializedName("url")
    private final String url;

    /**
     * Type is a free-form string. Nothing here checks that it is a MIME type.
     */
    @SerializedName("type")
    private final String type;

    //</editor-fold>

    //<editor-fold desc="Constructors" defaultstate="collapsed">

    /**
     * Basic constructor that handles a file's name, URL and type.
     *
     * @param name The file's name.
     * @param url  The file's URL.
     * @param type The file's type.
     */
    public FileContent(String name, String url, String type) {
        // The argument order is name, url, type, whereas AnimationContent and AudioContent take
        // the URL first. Swapping these strings still compiles.
        this.name = name;
        this.url = url;
        this.type = type;
    }

    //</editor-fold>

    //<editor-fold desc="Public Getters" defaultstate="collapsed">

    /**
     * @return The file's name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The type of the file.
     */
    public String getType() {
        return type;
    }

    /**
     * @return The public URL of the file.
     */
    public String getURL() {
        return url;
    }

    //</editor-fold>

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Every value is quoted, type included. A null prints as "null" inside the quotes.
        return stringBuilder
                .append('[')
                .append(Message.Type.FILE)
                .append(", {name: \"")
                .append(name)
                .append("\", url: \"")
                .append(url)
                .append("\", type: \"")
                .append(type)
                .append("\"}]")
                .toString();
    }
}
