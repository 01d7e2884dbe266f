// Stands in for media3's ParsableByteArray (served: media3-common) with the position field the merged
// classes read.
package media.common;

import androidx.media3.common.util.ParsableByteArray;

import java.nio.charset.Charset;

/**
 * Reads a byte array from a position; position follows each read.
 */
public final class ByteReader {

    private final ParsableByteArray bytes;

    /**
     * Assigning this does not move reads; setPosition does.
     */
    public int position;

    public ByteReader(byte[] data) {
        this.bytes = new ParsableByteArray(data);
    }

    public int bytesLeft() {
        return bytes.bytesLeft();
    }

    public int readUnsignedByte() {
        int value = bytes.readUnsignedByte();
        position = bytes.getPosition();
        return value;
    }

    public String readString(int length, Charset charset) {
        String value = bytes.readString(length, charset);
        position = bytes.getPosition();
        return value;
    }

    public void skipBytes(int count) {
        bytes.skipBytes(count);
        position = bytes.getPosition();
    }

    public void setPosition(int position) {
        bytes.setPosition(position);
        this.position = position;
    }
}
