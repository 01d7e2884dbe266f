// Stands in for Okio's Okio.buffer (served: okio) under the name the merged classes use.
package vfs;

import okio.Okio;
import okio.Source;

/**
 * Okio's buffering, handed on to Okio.
 */
public final class Streams {

    private Streams() {
    }

    /**
     * A buffered reader of source.
     */
    public static ByteReader buffer(Source source) {
        return new ByteReader(Okio.buffer(source));
    }
}
