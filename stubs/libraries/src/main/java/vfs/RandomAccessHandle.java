// Stands in for Okio's FileHandle (served: okio) under the name the merged classes use.
package vfs;

import java.io.Closeable;
import java.io.IOException;

import okio.FileHandle;
import okio.Source;

/**
 * An open file, handed on to Okio's FileHandle.
 */
public final class RandomAccessHandle implements Closeable {

    private final FileHandle handle;

    RandomAccessHandle(FileHandle handle) {
        this.handle = handle;
    }

    /**
     * The file's size in bytes.
     */
    public long size() throws IOException {
        return handle.size();
    }

    /**
     * A source that reads the file from offset on.
     */
    public Source source(long offset) throws IOException {
        return handle.source(offset);
    }

    /**
     * Closes the file once its sources are closed.
     */
    @Override
    public void close() throws IOException {
        handle.close();
    }
}
