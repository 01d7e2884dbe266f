// Stands in for Okio's ZipFileSystem (served: okio) under the name the merged classes use.
package vfs;

import java.util.Map;

import okio.ZipFileSystem;

/**
 * A zip file's entries as a read-only file system, handed on to Okio's ZipFileSystem.
 */
public final class ZipFileTree {

    /**
     * Okio's zip file system.
     */
    public final ZipFileSystem fileSystem;

    /**
     * The zip at zipPath on store, with its entries by path (archive.ZipReading.buildIndex).
     */
    public ZipFileTree(VfsPath zipPath, FileStore store, Map entries) {
        this.fileSystem = new ZipFileSystem(zipPath.path, store.fileSystem, entries, null);
    }
}
