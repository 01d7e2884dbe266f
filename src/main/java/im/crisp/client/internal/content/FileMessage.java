package im.crisp.client.internal.content;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.data.message.content.FileContent;
import im.crisp.client.internal.util.ContextHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * <p>The file {@link MessageContent}.</p>
 */
@SuppressWarnings("CanBeFinal")
public final class FileMessage extends MessageContent {
    /**
     * <p>MIME type of JPEG images.</p>
     */
    public static final String DEFAULT_MIME_TYPE = "image/jpeg";
    /**
     * <p>A group of MIME types considered as images.</p>
     */
    private static final List<String> SUPPORTED_MIME_TYPES = Arrays.asList(
            ImageFormat.BMP.mimeType,
            ImageFormat.XBMP.mimeType,
            ImageFormat.GIF.mimeType,
            ImageFormat.XICON.mimeType,
            ImageFormat.JPG.mimeType,
            ImageFormat.JPEG.mimeType,
            ImageFormat.PNG.mimeType,
            ImageFormat.TIFF.mimeType);
    
    /**
     * <p>Name of the file.</p>
     */
    @SerializedName("name")
    private String name;
    /**
     * <p>Type of the file.</p>
     */
    @SerializedName("type")
    private String type;
    /**
     * <p>File URL.</p>
     */
    @SerializedName("url")
    private URL url;
    
    /**
     * Unlike fromExternal, this public constructor takes the URL as already parsed and performs no
     * checks.
     */
    public FileMessage(String name, String type, URL url) {
        // Fields are stored as given, so a null url here later makes openFile and toContent throw
        // NullPointerException.
        this.name = name;
        this.type = type;
        this.url = url;
    }
    
    /**
     * <p>Converts an external {@link FileContent} object to its internal representation.</p>
     *
     * @return a converted {@link FileMessage} object, or {@code null} if the URL can't be parsed.
     */
    public static FileMessage fromExternal(FileContent content) {
        // Stays null when the URL fails to parse. The error is logged and the caller receives
        // null.
        FileMessage file = null;
        // content must be non-null. The raw string is copied into the error log when parsing
        // fails.
        String urlRaw = content.getURL();
        try {
            URL url = new URL(urlRaw);
            file = new FileMessage(content.getName(), content.getType(), url);
        } catch (MalformedURLException exception) {
            Crisp.log(Logger.Level.ERROR, "Crisp",
                    "File message: unable to parse url " + urlRaw + ". Ignoring...");
        }
        return file;
    }
    
    /**
     * <p>Opens the file URL.</p>
     *
     * @param context the context reference.
     */
    public void openFile(Context context) {
        // Requires url to be set. The string handed over comes from toExternalForm.
        ContextHelper.openUrl(context, url.toExternalForm());
    }
    
    /**
     * <p>Converts this object to the external {@link Content} representation.</p>
     *
     * @return an external {@link Content} object.
     */
    @Override
    public Content toContent() {
        // FileContent takes name, url, type, while this class's constructor takes name, type, url.
        return new FileContent(name, url.toExternalForm(), type);
    }
    
    /**
     * <p>Gets the file name.</p>
     *
     * @return a file name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * <p>Gets the file URL.</p>
     *
     * @return a file URL.
     */
    public URL getUrl() {
        // Null only when the public constructor was given a null url; fromExternal never returns
        // an instance without one.
        return url;
    }
    
    /**
     * <p>Tells whether a given file type is one of the {@link #SUPPORTED_MIME_TYPES}.</p>
     *
     * @return true = the MIME type given is an image
     */
    public boolean isImage() {
        // type must be non-null. Lowercasing with Locale.ROOT avoids locale-specific case rules,
        // so "IMAGE/PNG" matches. The match is exact, so a type carrying parameters after a
        // semicolon does not count as an image.
        return SUPPORTED_MIME_TYPES.contains(type.toLowerCase(Locale.ROOT));
    }
    
    /**
     * <p>Image formats and their MIME types.</p>
     */
    public enum ImageFormat {
        /**
         * Every MIME type here is lowercase. isImage depends on this because it lowercases only
         * the type being checked.
         */
        BMP("image/bmp"),
        XBMP("image/x-bitmap"),
        GIF("image/gif"),
        XICON("image/x-icon"),
        /**
         * Both image/jpg and image/jpeg are listed so that either spelling is treated as an image.
         */
        JPG("image/jpg"),
        JPEG("image/jpeg"),
        PNG("image/png"),
        TIFF("image/tiff");
        
        /**
         * Private, but still readable by the enclosing class, which builds SUPPORTED_MIME_TYPES
         * from it.
         */
        private final String mimeType;
        /**
         * Runs once per constant when the enum is initialised, before SUPPORTED_MIME_TYPES reads
         * the values.
         */
        ImageFormat(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
