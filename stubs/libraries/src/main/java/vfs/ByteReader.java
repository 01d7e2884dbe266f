// Stands in for Okio's BufferedSource (served: okio) under the name the merged classes use.
package vfs;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

/**
 * A buffered reader, handed on to Okio's BufferedSource.
 */
public final class ByteReader implements Closeable {

    /**
     * Okio's buffered source.
     */
    public final BufferedSource source;

    ByteReader(BufferedSource source) {
        this.source = source;
    }

    /**
     * Reads a little-endian int.
     */
    public int readIntLe() throws IOException {
        return source.readIntLe();
    }

    /**
     * Reads a little-endian short.
     */
    public short readShortLe() throws IOException {
        return source.readShortLe();
    }

    /**
     * Reads a little-endian long.
     */
    public long readLongLe() throws IOException {
        return source.readLongLe();
    }

    /**
     * Skips byteCount bytes.
     */
    public void skip(long byteCount) throws IOException {
        source.skip(byteCount);
    }

    /**
     * Reads byteCount bytes as UTF-8 text.
     */
    public String readUtf8(long byteCount) throws IOException {
        return source.readUtf8(byteCount);
    }

    /**
     * Closes the reader and its source.
     */
    @Override
    public void close() throws IOException {
        source.close();
    }
}
