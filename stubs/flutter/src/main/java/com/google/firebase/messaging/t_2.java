// Stands in for a Flutter method channel (not served here), one class in the bundling app.
package com.google.firebase.messaging;

import app.device.ChannelHandler;
import app.device.Holder;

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
 * A named method channel on a messenger: a call arrives encoded as [method, arguments] and is
 * answered encoded as [result], [code, message, details] on error, or no bytes when not
 * implemented.
 */
public final class t_2 {

    private final Messenger messenger;

    private final String name;

    private final StandardCodec codec;

    private final TaskQueue queue;

    public t_2(Messenger messenger, String name, StandardCodec codec, TaskQueue queue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.queue = queue;
    }

    /**
     * Sets handler as the channel's method call handler.
     */
    public void Q(CallHandler handler) {
        messenger.sendWithReply(name, (message, reply) -> {
            List<?> call = (List<?>) codec.decode(message);
            handler.onMethodCall(new ChannelHandler(call.get(0), call.get(1)), new Answer(reply));
        }, queue);
    }

    /**
     * Sets handler as the channel's method call handler.
     */
    public void Q(channel.CallHandler handler) {
        messenger.sendWithReply(name, (message, reply) -> {
            List<?> call = (List<?>) codec.decode(message);
            handler.onCall(new Holder(call.get(0), call.get(1)), new Answer(reply));
        }, queue);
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
