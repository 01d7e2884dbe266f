// Stands in for webview_flutter_android's pigeon codec (the Flutter plugin is not served): lists
// of strings, numbers, booleans and channels, a channel written as its identifier.
package webview;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import binary.ByteMessenger;

/**
 * Encodes a message (a value or a list of values) into tagged bytes, and back.
 */
public final class PigeonCodec implements ByteMessenger.Codec {
    @Override
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            write(out, message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try (DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes))) {
            return read(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Message could not be decoded", e);
        }
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte(1);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Long || value instanceof Integer) {
            out.writeByte(2);
            // An Integer comes back as Long, unlike the standard codec pigeon uses, which keeps it
            // 32-bit.
            out.writeLong(((Number) value).longValue());
        } else if (value instanceof String) {
            out.writeByte(3);
            out.writeUTF((String) value);
        } else if (value instanceof List) {
            out.writeByte(4);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof JsChannel) {
            out.writeByte(2);
            out.writeLong(((JsChannel) value).identifier);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private Object read(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 0: return null;
            case 1: return in.readBoolean();
            case 2: return in.readLong();
            case 3: return in.readUTF();
            case 4:
                int size = in.readInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            default: throw new IOException("Unknown tag");
        }
    }
}
