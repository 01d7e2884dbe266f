// Stands in for media3's Format (served: media3-common) under the name the merged classes use.
package media.format;

import androidx.media3.common.Format;

/**
 * A track's format, built by media3 from a FormatBuilder.
 */
public final class TrackFormat {

    public final Format format;

    public TrackFormat(FormatBuilder builder) {
        this.format = new Format.Builder().setSampleMimeType(builder.mimeType).setLanguage(builder.language)
                .setAccessibilityChannel(builder.channel).setInitializationData(builder.initData).build();
    }
}
