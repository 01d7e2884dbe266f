// Stands in for OkHttp's body reader (internal to okhttp).
package http;

import java.io.InputStreamReader;
import java.nio.charset.Charset;

import stream.ByteSource;

/**
 * Reads a body's bytes as characters of a charset.
 */
public final class CharsetReader extends InputStreamReader {

    public CharsetReader(ByteSource source, Charset charset) {
        super(source.source.inputStream(), charset);
    }
}
