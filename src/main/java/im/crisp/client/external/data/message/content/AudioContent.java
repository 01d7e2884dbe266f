package im.crisp.client.external.data.message.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Message;

/**
 * <p>
 * A message content that represents an audio file.
 * </p>
 */
public final class AudioContent extends Content {

    //<editor-fold desc="Private Fields" defaultstate="collapsed">

    @SerializedName("type")
    private final String type;

    @SerializedName("url")
    private final String url;

    /**
     * This is a plain int, and no unit is checked here. Zero or negative durations are stored as
     * given.
     */
    @SerializedName("duration")
    private final int duration;

    //</editor-fold>

    //<editor-fold desc="Constructors" defaultstate="collapsed">

    /**
     * Basic constructor that handles a media's URL and MIME type.
     *
     * @param url      The audio's URL.
     * @param type     The audio's MIME type.
     * @param duration The duration of the audio.
     */
    public AudioContent(String url, String type, int duration) {
        this.type = type;
        this.url = url;
        // Nothing is validated. Null strings and any int value are kept exactly as passed.
        this.duration = duration;
    }

    //</editor-fold>

    //<editor-fold desc="Public Getters" defaultstate="collapsed">

    /**
     * @return The duration of the audio.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return The MIME type of the media.
     */
    public String getType() {
        return type;
    }

    /**
     * @return The public URL of the audio.
     */
    public String getUrl() {
        return url;
    }

    //</editor-fold>

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Duration is appended without quotes because it is numeric. For example, a duration of 12
        // ends the string with duration: 12}].
        return stringBuilder
                .append('[')
                .append(Message.Type.AUDIO)
                .append(", {type: \"")
                .append(type)
                .append("\", url: \"")
                .append(url)
                .append("\", duration: ")
                .append(duration)
                .append("}]")
                .toString();
    }
}
