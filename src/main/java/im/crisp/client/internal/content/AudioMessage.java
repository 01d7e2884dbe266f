package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.message.content.AudioContent;
import im.crisp.client.external.data.message.content.Content;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>The audio {@link MessageContent}.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class AudioMessage extends MessageContent {
    /**
     * <p>Audio duration.</p>
     */
    @SerializedName("duration")
    private int duration;
    /**
     * <p>Type of the audio file.</p>
     */
    @SerializedName("type")
    private String type;
    /**
     * <p>Audio URL.</p>
     */
    @SerializedName("url")
    private URL url;
    
    private AudioMessage(URL url, String type, int duration) {
        this.type = type;
        this.url = url;
        this.duration = duration;
    }
    
    /**
     * <p>Converts an external {@link AudioContent} object to its internal representation.</p>
     *
     * @return a converted {@link AudioMessage} object, or {@code null} if the URL can't be parsed.
     */
    public static AudioMessage fromExternal(AudioContent content) {
        // Stays null when the URL fails to parse. The error is logged and the caller receives null
        // instead of an audio message without a URL.
        AudioMessage message = null;
        String urlRaw = content.getUrl();
        try {
            URL url = new URL(urlRaw);
            message = new AudioMessage(url, content.getType(), content.getDuration());
        } catch (MalformedURLException exception) {
            Crisp.log(Logger.Level.ERROR, "Crisp",
                    "Audio message: unable to parse url " + urlRaw + ". Ignoring...");
        }
        return message;
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        // Expects url to be set. fromExternal only constructs an instance after the URL has
        // parsed, so converted objects always satisfy this.
        return new AudioContent(url.toExternalForm(), type, duration);
    }
    
    /**
     * <p>Gets the audio duration.</p>
     *
     * @return an audio duration.
     */
    public int getDuration() {
        return duration;
    }
    
    /**
     * <p>Gets the audio URL.</p>
     *
     * @return an audio URL.
     */
    public URL getUrl() {
        return url;
    }
}
