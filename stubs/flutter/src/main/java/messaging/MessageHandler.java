// Stands in for the Flutter engine's binary message handler (not served here).
package messaging;

import java.nio.ByteBuffer;

/**
 * Handles the messages that arrive on one channel.
 */
public interface MessageHandler {

    /**
     * Handles one message and answers it through reply.
     */
    void onMessage(ByteBuffer message, BinaryReply reply);
}
