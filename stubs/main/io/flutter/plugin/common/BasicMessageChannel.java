package io.flutter.plugin.common;

import unnamed.BinaryMessenger2;
import unnamed.MessageCodec;

/**
 * Stand-in for the Flutter embedding's BasicMessageChannel: a named channel on the project's
 * messenger whose messages are encoded with the project's unnamed.MessageCodec.
 */
public class BasicMessageChannel<T> {
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    /** Each channel's codec, by name: the Dart side's stand-in encodes with the same codec. */
    private static final java.util.Map<String, MessageCodec<?>> CODECS = new java.util.concurrent.ConcurrentHashMap<>();

    public static MessageCodec<?> codecOf(String name) {
        return CODECS.get(name);
    }

    private final BinaryMessenger2 messenger;
    private final String name;
    private final MessageCodec<T> codec;
    private final Object taskQueue;

    public BasicMessageChannel(BinaryMessenger2 messenger, String name, MessageCodec<T> codec) {
        this(messenger, name, codec, null);
    }

    /** taskQueue is the queue the handler runs on, or null for the platform thread. */
    public BasicMessageChannel(BinaryMessenger2 messenger, String name, MessageCodec<T> codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
        CODECS.put(name, codec);
    }

    public void send(T message) {
        send(message, null);
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply((T) codec.decodeMessage(reply)));
    }

    @SuppressWarnings("unchecked")
    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMessage((T) codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer))), taskQueue);
    }
}
