// Stands in for the Flutter engine's messenger (the engine is not rebuilt here): it delivers each
// message to the handler set for its channel, on the sender's thread.
package engine;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import messaging.BinaryReply;
import messaging.MessageHandler;
import messenger.Messenger;
import queue.TaskQueue;

/**
 * Keeps a handler for each channel name and hands it the messages sent on that channel.
 */
public class EngineMessenger implements Messenger {

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void sendBufferWithReply(String channel, ByteBuffer message, BinaryReply callback) {
        MessageHandler handler = handlers.get(channel);
        BinaryReply reply = callback != null ? callback : ignored -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void sendWithReply(String channel, MessageHandler handler, TaskQueue queue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
