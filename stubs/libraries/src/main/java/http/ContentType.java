// Stands in for OkHttp's MediaType (served: okhttp) under the name the merged classes use.
package http;

import java.nio.charset.Charset;

import okhttp3.MediaType;

/**
 * A content type.
 */
public final class ContentType {

    private final MediaType type;

    public ContentType(MediaType type) {
        this.type = type;
    }

    /**
     * The charset the type names, or fallback.
     */
    public Charset charset(Charset fallback) {
        return type.charset(fallback);
    }
}
