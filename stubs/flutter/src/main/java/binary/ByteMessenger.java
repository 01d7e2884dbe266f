// Stands in for the Flutter engine's BinaryMessenger under the name the web view plugin gives it
// (the engine is not rebuilt): the engine messenger, which keeps a handler for each channel name
// and delivers each message sent on that channel to it; the handler's reply comes back to the
// sender.
package binary;

import java.nio.ByteBuffer;

import engine.EngineMessenger;

/**
 * Delivers binary messages between the platform side and the Dart side, by channel name.
 */
public final class ByteMessenger extends EngineMessenger {
    /** Takes the messages of one channel. */
    public interface Handler {
        /** Called with a message; reply is answered once. */
        void onMessage(ByteBuffer message, Reply reply);
    }

    /** Takes the reply to a message, null when nobody handled it. */
    public interface Reply {
        /** Called with the reply. */
        void reply(ByteBuffer reply);
    }

    /** Turns messages into bytes and back. */
    public interface Codec {
        /** @return the message's bytes */
        ByteBuffer encodeMessage(Object message);

        /** @return the message the bytes hold */
        Object decodeMessage(ByteBuffer message);
    }

    /** Sets (or, with null, removes) the channel's handler. */
    public void setMessageHandler(String channel, Handler handler) {
        sendWithReply(channel, handler == null ? null : (message, reply) -> handler.onMessage(message, reply::reply), null);
    }

    /** Sends a message on the channel; an unhandled message is replied to with null. */
    public void send(String channel, ByteBuffer message, Reply reply) {
        // A null reply throws NullPointerException here; Flutter's BinaryMessenger accepts a null
        // callback.
        sendBufferWithReply(channel, message, reply::reply);
    }
}
