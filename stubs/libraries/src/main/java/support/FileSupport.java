// Stands in for Okio's File to Path conversion (served: okio) under the name the merged classes use.
package support;

import java.io.File;

import okio.Path;

import vfs.VfsPath;

/**
 * Okio's toOkioPath, handed on to Path.get.
 */
public final class FileSupport {

    private FileSupport() {
    }

    /**
     * The file's path.
     */
    public static VfsPath toPath(File file) {
        return new VfsPath(Path.get(file));
    }
}
