/*
 * Models a link preview received as JSON: the target URL, the website name, the title and nested
 * preview data with excerpt, image and embed URLs. Callers can ask whether an image exists, ask
 * whether the link is a video, or open the URL through ContextHelper. Lists of previews convert
 * into the public Preview type, and PreviewData turns its URLs into the strings that the embedded
 * preview builder takes.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import im.crisp.client.external.data.message.Preview;
import im.crisp.client.internal.util.ContextHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LinkPreview {

    /**
     * Exact host names counted as video sites; subdomains not listed here, such as m.youtube.com,
     * do not match.
     */
    private static final List<String> VIDEO_HOSTS = Arrays.asList(
            "youtube.com",
            "www.youtube.com",
            "dailymotion.com",
            "www.dailymotion.com"
    );

    @SerializedName("website")
    private String website;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private URL url;

    @SerializedName("preview")
    private PreviewData preview;

    public URL getImage() {
        return hasImage() ? PreviewData.getImage(preview) : null;
    }

    public String getTitle() {
        return title;
    }

    public URL getUrl() {
        return url;
    }

    public boolean hasImage() {
        return PreviewData.getImage(preview) != null;
    }

    public boolean isVideo() {
        return VIDEO_HOSTS.contains(url.getHost().toLowerCase(Locale.ROOT));
    }

    public void open(Context activityContext) {
        ContextHelper.launchUrl(activityContext, url.toExternalForm());
    }

    /**
     * Maps each item to a Preview in the same order; a null list gives null rather than an empty
     * list.
     */
    public static List<Preview> toPreviews(final List<LinkPreview> previews) {
        if (previews == null) {
            return null;
        }

        List<Preview> ret = new ArrayList<>(previews.size());
        for (LinkPreview item : previews) {
            ret.add(item.toPreview());
        }

        return ret;
    }

    private Preview toPreview() {
        return new Preview(url.toExternalForm(), website, title, PreviewData.toEmbedded(preview));
    }

    public static final class PreviewData {

        @SerializedName("excerpt")
        private String excerpt;

        @SerializedName("image")
        private URL image;

        @SerializedName("embed")
        private URL embed;

        private PreviewData() {

        }

        public static URL getImage(PreviewData data) {
            return data.image;
        }

        public static Preview.EmbeddedPreview toEmbedded(PreviewData data) {
            return data.buildEmbedded();
        }

        /**
         * Each URL becomes its external form string, or null when the JSON had no such field.
         */
        private Preview.EmbeddedPreview buildEmbedded() {
            String imageUrl = image != null ? image.toExternalForm() : null;
            String embedUrl = embed != null ? embed.toExternalForm() : null;
            return new Preview.EmbeddedPreview.Builder()
                    .setExcerpt(excerpt)
                    .setImage(imageUrl)
                    .setEmbed(embedUrl)
                    .build();
        }
    }

}
