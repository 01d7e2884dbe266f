// Stands in for the Flutter engine's binary messenger (not served here). Only the members called.
package messaging;

import java.nio.ByteBuffer;

import queue.TaskQueue;

/**
 * Carries byte messages between the app and Dart, by channel name.
 */
public interface Messenger {

    /**
     * Sends a message to the handler of a channel; callback, if not null, gets its reply (null
     * when no handler answers).
     */
    void sendBufferWithReply(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * Sets the handler of a channel (null removes it); queue is where it runs, null for the
     * caller's thread.
     */
    void sendWithReply(String channel, MessageHandler handler, TaskQueue queue);

    /**
     * Sends a message with no reply wanted.
     */
    void sendBuffer(String channel, ByteBuffer message);

    /**
     * Sets the handler of a channel, run on the caller's thread.
     */
    void sendMessage(String channel, MessageHandler handler);

    /**
     * A queue that runs handlers one after another, off the caller's thread.
     */
    TaskQueue createTaskQueue();
}
