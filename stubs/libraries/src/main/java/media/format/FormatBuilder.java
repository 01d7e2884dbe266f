// Stands in for media3's Format.Builder (served: media3-common) with the fields the merged classes set.
package media.format;

import java.util.List;

/**
 * A track format's fields, set before build.
 */
public final class FormatBuilder {

    public String mimeType;

    public String language;

    /**
     * The accessibility channel.
     */
    public int channel;

    public List<byte[]> initData;
}
