// Stands in for the Flutter engine's method channel and its basic message channel (not served
// here) and the fingerprint SDK's options (not served here), which R8 merged into one class of the
// bundling app.
package com.google.firebase.messaging;

import app.device.ChannelHandler;
import app.device.Holder;

import binary.ByteMessenger;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import messaging.BinaryReply;
import messaging.CallHandler;
import messaging.Messenger;
import messaging.StandardCodec;
import platformchannel.MethodResult;
import queue.TaskQueue;

/**
 * A named channel on a messenger. As a method channel, a call arrives encoded as [method,
 * arguments] and is answered encoded as [result], [code, message, details] on error, or no bytes
 * when not implemented. As a message channel, messages go to the Dart side with their codec. As
 * fingerprint options, it holds the URL that the settings are fetched from.
 */
public final class t_2 {
    /** Takes the reply to a message. */
    public interface Reply {
        /** Called with the decoded reply, null when nobody handled the message. */
        void reply(Object reply);
    }

    private final Messenger messenger;

    private final String name;

    private final StandardCodec codec;

    private final TaskQueue queue;

    private final ByteMessenger.Codec messageCodec;

    /**
     * The fingerprint settings URL; null for a channel.
     */
    public final String url;

    public t_2(Messenger messenger, String name, StandardCodec codec, TaskQueue queue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.queue = queue;
        this.messageCodec = null;
        this.url = null;
    }

    /**
     * A message channel; taskQueue is where handlers run, null for the caller's thread.
     */
    public t_2(ByteMessenger messenger, String name, ByteMessenger.Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = null;
        this.queue = null;
        this.messageCodec = codec;
        this.url = null;
    }

    /**
     * Fingerprint options whose settings are fetched from url.
     */
    public t_2(String url) {
        this.messenger = null;
        this.name = null;
        this.codec = null;
        this.queue = null;
        this.messageCodec = null;
        this.url = url;
    }

    /** Sends the message; the reply is decoded and handed to reply. */
    public void O(Object message, Reply reply) {
        // A null reply fails when the answer comes; Flutter's BasicMessageChannel accepts a null
        // callback.
        messenger.sendBufferWithReply(name, messageCodec.encodeMessage(message),
                bytes -> reply.reply(bytes == null ? null : messageCodec.decodeMessage(bytes)));
    }

    /**
     * Sets handler as the channel's method call handler.
     */
    public void Q(CallHandler handler) {
        messenger.sendWithReply(name, (message, reply) -> {
            List<?> call = (List<?>) codec.decode(message);
            // An exception from the handler reaches the sender here; Flutter's MethodChannel
            // catches it and replies with an error.
            handler.onMethodCall(new ChannelHandler(call.get(0), call.get(1)), new Answer(reply));
        }, queue);
    }

    /**
     * Sets handler, in the form app/profile implements, as the channel's method call handler.
     */
    public void Q(channel.CallHandler handler) {
        Q((CallHandler) (call, result) -> handler.onCall(new Holder(call.name, call.args), result));
    }

    /**
     * Encodes the answer to one call and sends it back.
     */
    private final class Answer implements MethodResult {

        private final BinaryReply reply;

        Answer(BinaryReply reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            reply.reply(codec.encode(Collections.singletonList(result)));
        }

        @Override
        public void error(Object details, String code, String message) {
            reply.reply(codec.encode(Arrays.asList(code, message, details)));
        }

        @Override
        public void notImplemented() {
            reply.reply((ByteBuffer) null);
        }
    }
}
