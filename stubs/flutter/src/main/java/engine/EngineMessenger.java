// Stands in for the Flutter engine's messenger (the engine is not rebuilt here): it delivers each
// message to the handler set for its channel, on the sender's thread.
package engine;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import messaging.BinaryReply;
import messaging.MessageHandler;
import messaging.TaskQueueOptions;
import messenger.Messenger;
import queue.TaskQueue;

/**
 * Keeps a handler for each channel name and hands it the messages sent on that channel.
 */
public class EngineMessenger implements Messenger {

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();

    private final Map<String, TaskQueue> queues = new ConcurrentHashMap<>();

    /**
     * A task queue: its handlers run in turn on one thread of their own.
     */
    private static final class SerialQueue implements TaskQueue {

        final Executor executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void sendBufferWithReply(String channel, ByteBuffer message, BinaryReply callback) {
        MessageHandler handler = handlers.get(channel);
        BinaryReply reply = callback != null ? callback : ignored -> { };
        TaskQueue queue = queues.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else if (queue instanceof SerialQueue) {
            ((SerialQueue) queue).executor.execute(() -> handler.onMessage(message, reply));
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void sendWithReply(String channel, MessageHandler handler, TaskQueue queue) {
        if (handler == null) {
            handlers.remove(channel);
            queues.remove(channel);
        } else {
            handlers.put(channel, handler);
            if (queue != null) {
                queues.put(channel, queue);
            }
        }
    }

    @Override
    public void sendBuffer(String channel, ByteBuffer message) {
        sendBufferWithReply(channel, message, null);
    }

    @Override
    public void sendMessage(String channel, MessageHandler handler) {
        sendWithReply(channel, handler, null);
    }

    @Override
    public TaskQueue createTaskQueue() {
        return makeTaskQueue(new TaskQueueOptions());
    }

    /**
     * A new task queue.
     */
    public TaskQueue makeTaskQueue(TaskQueueOptions options) {
        // The options are ignored and every queue is serial; Flutter makes a concurrent queue when
        // the options ask for one.
        return new SerialQueue();
    }
}
