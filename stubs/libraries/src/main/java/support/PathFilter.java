// Stands in for the entry filter of Okio's class path file system (an Okio internal), under the
// name the merged classes use.
package support;

import java.util.Locale;

import vfs.VfsPath;

/**
 * Which zip entries the class path file system shows: resources, not classes.
 */
public final class PathFilter {

    private PathFilter() {
    }

    /**
     * True unless the path names a .class file.
     */
    public static boolean accepts(VfsPath path) {
        return !path.path.name().toLowerCase(Locale.ROOT).endsWith(".class");
    }
}
