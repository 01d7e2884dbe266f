// Stands in for the Flutter engine's binary reply (not served here).
package messaging;

import java.nio.ByteBuffer;

/**
 * Takes the reply to a message; null means nobody handled it.
 */
public interface BinaryReply {

    /**
     * Called once with the encoded reply, or null.
     */
    void reply(ByteBuffer reply);
}
