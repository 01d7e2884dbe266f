package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.message.content.AnimationContent;
import im.crisp.client.external.data.message.content.Content;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>The animation {@link MessageContent}.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class AnimationMessage extends MessageContent {
    /**
     * <p>Type of the animation.</p>
     */
    @SerializedName("type")
    private String type;
    /**
     * <p>Animation URL.</p>
     */
    @SerializedName("url")
    private URL url;
    
    /**
     * Private, so apart from Gson only fromExternal builds instances, and it always passes a
     * parsed url.
     */
    private AnimationMessage(String type, URL url) {
        this.type = type;
        this.url = url;
    }
    
    /**
     * <p>Converts an external {@link AnimationContent} object to its internal representation.</p>
     *
     * @return a converted {@link AnimationMessage} object, or {@code null} if the URL can't be parsed.
     */
    public static AnimationMessage fromExternal(AnimationContent content) {
        // Stays null when the URL fails to parse. The error is only logged, so callers get null
        // rather than an animation without a URL.
        AnimationMessage animation = null;
        // content must be non-null. The raw string also goes into the error log, so whatever the
        // content held appears there.
        String urlRaw = content.getUrl();
        try {
            URL url = new URL(urlRaw);
            animation = new AnimationMessage(content.getType(), url);
        } catch (MalformedURLException exception) {
            Crisp.log(Logger.Level.ERROR, "Crisp",
                    "Animation message: unable to parse url " + urlRaw + ". Ignoring...");
        }
        return animation;
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        // Guards instances whose url was never set, which convert to null instead of throwing. An
        // object built by fromExternal always has a parsed url.
        if (url != null) {
            // type passes through unchanged and may be null.
            return new AnimationContent(url.toExternalForm(), type);
        }
        return null;
    }
    
    /**
     * <p>Gets the animation type.</p>
     *
     * @return an animation type.
     */
    public String getType() {
        return type;
    }
    
    /**
     * <p>Gets the animation URL.</p>
     *
     * @return an animation URL.
     */
    public URL getUrl() {
        return url;
    }
}
