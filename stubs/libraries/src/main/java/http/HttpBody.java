// Stands in for OkHttp's ResponseBody (served: okhttp) with the members the merged classes use.
package http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import stream.ByteSource;

/**
 * A response body, with the character reader made for it.
 */
public final class HttpBody {

    private final ResponseBody body;

    /**
     * The reader over the body, once made.
     */
    public CharsetReader reader;

    public HttpBody(ResponseBody body) {
        this.body = body;
    }

    /**
     * The body's bytes.
     */
    public ByteSource source() {
        return new ByteSource(body.source());
    }

    /**
     * The body's content type, or null.
     */
    public ContentType contentType() {
        MediaType type = body.contentType();
        return type == null ? null : new ContentType(type);
    }

    /**
     * Closes the body.
     */
    public void close() {
        body.close();
    }
}
