// Stands in for Okio's Path (served: okio) under the name the merged classes use.
package vfs;

import okio.Path;

/**
 * A path, handed on to Okio's Path.
 */
public final class VfsPath {

    /**
     * Okio's path.
     */
    public final Path path;

    public VfsPath(Path path) {
        this.path = path;
    }
}
