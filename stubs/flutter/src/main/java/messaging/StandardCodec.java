// Stands in for the Flutter standard method codec (not served here): its own byte format.
package messaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Encodes the values of method calls and replies (strings, numbers, booleans, byte arrays, lists
 * and maps of them) as Java serialization bytes.
 */
public class StandardCodec {

    /**
     * The shared codec.
     */
    public static final StandardCodec INSTANCE = new StandardCodec();

    protected StandardCodec() {
    }

    /**
     * The bytes of value, ready to read.
     */
    public ByteBuffer encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject((Serializable) value);
        } catch (IOException e) {
            throw new IllegalArgumentException("Value not encodable", e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    /**
     * The value that encode wrote into message.
     */
    public Object decode(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }
}
