// Stands in for Okio's class path file system (an Okio internal, served: okio) under the name the
// merged classes use.
package archive;

import okio.Path;

import vfs.FileStore;
import vfs.VfsPath;

/**
 * A class loader's resources as files: its directories and jars, read through systemStore.
 */
public final class ClassLoaderFileTree {

    /**
     * The root of each file system the tree is made of.
     */
    public static final VfsPath ROOT = new VfsPath(Path.get("/"));

    public final ClassLoader classLoader;

    public final FileStore systemStore;

    public ClassLoaderFileTree(ClassLoader classLoader, FileStore systemStore) {
        this.classLoader = classLoader;
        this.systemStore = systemStore;
    }
}
