// Stands in for Okio's ZipEntry (an Okio internal, served: okio) under the name the merged classes
// use.
package archive;

import okio.internal.ZipEntry;

import vfs.VfsPath;

/**
 * One entry of a zip's central directory, handed on to Okio's ZipEntry.
 */
public final class ZipEntryRecord {

    /**
     * Okio's entry.
     */
    public final ZipEntry entry;

    /**
     * The entry's path inside the zip.
     */
    public final VfsPath path;

    /**
     * Where the entry's local header starts in the zip.
     */
    public final long offset;

    ZipEntryRecord(ZipEntry entry) {
        this.entry = entry;
        this.path = new VfsPath(entry.getCanonicalPath());
        this.offset = entry.getOffset();
    }
}
