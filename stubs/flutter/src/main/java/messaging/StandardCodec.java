// Stands in for the Flutter standard method codec (not served here): its own byte format.
package messaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodes the values of method calls and replies (strings, numbers, booleans, byte arrays, lists
 * and maps of them, JSON objects and arrays) as Java serialization bytes.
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
        try (ObjectOutputStream out = new ObjectOutputStream(bytes) {
            {
                enableReplaceObject(true);
            }

            @Override
            protected Object replaceObject(Object object) {
                return object instanceof JSONObject || object instanceof JSONArray ? new Json(object) : object;
            }
        }) {
            // A value that is not Serializable throws ClassCastException here, not the
            // IllegalArgumentException the engine's standard codec throws for unsupported values.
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
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            {
                enableResolveObject(true);
            }

            @Override
            protected Object resolveObject(Object object) throws IOException {
                return object instanceof Json ? ((Json) object).value() : object;
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    /**
     * A JSON object or array, written as its text.
     */
    private static final class Json implements Serializable {

        private final String text;

        Json(Object json) {
            this.text = json.toString();
        }

        Object value() throws IOException {
            try {
                return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
