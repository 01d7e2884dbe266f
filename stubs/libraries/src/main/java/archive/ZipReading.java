// Stands in for Okio's zip reading helpers (Okio internals, served: okio) under the name the
// merged classes use.
package archive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import okio.Path;
import okio.internal.ZipEntry;
import okio.internal.ZipFilesKt;

import vfs.ByteReader;

/**
 * Reads central directory entries and indexes them by path.
 */
public final class ZipReading {

    private ZipReading() {
    }

    /**
     * Reads the central directory entry at the reader's position, handed on to Okio.
     */
    public static ZipEntryRecord readEntry(ByteReader reader) throws IOException {
        return new ZipEntryRecord(ZipFilesKt.readEntry(reader.source));
    }

    /**
     * Okio's entries by path, with a directory entry for the root and each parent, each directory
     * listing its children.
     */
    public static LinkedHashMap buildIndex(List<ZipEntryRecord> records) {
        Path root = Path.get("/");
        LinkedHashMap<Path, ZipEntry> index = new LinkedHashMap<>();
        index.put(root, directory(root));
        List<ZipEntryRecord> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparing(record -> record.entry.getCanonicalPath()));
        for (ZipEntryRecord record : sorted) {
            ZipEntry entry = record.entry;
            // Of duplicate paths this keeps the first; Okio's index keeps the last.
            if (index.putIfAbsent(entry.getCanonicalPath(), entry) != null) {
                continue;
            }
            Path child = entry.getCanonicalPath();
            Path parent = child.parent();
            while (parent != null) {
                ZipEntry parentEntry = index.get(parent);
                boolean known = parentEntry != null;
                if (!known) {
                    parentEntry = directory(parent);
                    index.put(parent, parentEntry);
                }
                parentEntry.getChildren().add(child);
                if (known) {
                    break;
                }
                child = parent;
                parent = parent.parent();
            }
        }
        return index;
    }

    /**
     * The value as 0x and eight hex digits.
     */
    public static String hex(int value) {
        // Pads to eight digits; Okio's helper does not.
        return String.format("0x%08x", value);
    }

    private static ZipEntry directory(Path path) {
        return new ZipEntry(path, true, "", -1L, -1L, -1L, -1, null, -1L);
    }
}
