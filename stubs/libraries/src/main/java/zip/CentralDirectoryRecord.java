// Stands in for Okio's end of central directory record (an Okio internal) under the name the
// merged classes use.
package zip;

/**
 * Where a zip's central directory starts and how many entries it holds.
 */
public final class CentralDirectoryRecord {

    public final int commentLength;

    public final long entryCount;

    public final long centralDirectoryOffset;

    public CentralDirectoryRecord(int commentLength, long entryCount, long centralDirectoryOffset) {
        this.commentLength = commentLength;
        this.entryCount = entryCount;
        this.centralDirectoryOffset = centralDirectoryOffset;
    }
}
