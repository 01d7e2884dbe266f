// Stands in for Okio's BufferedSource (served: okio) under the name the merged classes use.
package stream;

import okio.BufferedSource;

/**
 * A source of bytes.
 */
public final class ByteSource {

    public final BufferedSource source;

    public ByteSource(BufferedSource source) {
        this.source = source;
    }
}
