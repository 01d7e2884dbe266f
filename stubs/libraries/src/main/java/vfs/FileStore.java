// Stands in for Okio's FileSystem (served: okio) under the name the merged classes use.
package vfs;

import java.io.IOException;

import okio.FileSystem;

/**
 * A file system, handed on to Okio's FileSystem.
 */
public final class FileStore {

    /**
     * Okio's file system.
     */
    public final FileSystem fileSystem;

    public FileStore(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * Opens the file at path for reading at any offset.
     */
    public RandomAccessHandle openReadOnly(VfsPath path) throws IOException {
        return new RandomAccessHandle(fileSystem.openReadOnly(path.path));
    }
}
