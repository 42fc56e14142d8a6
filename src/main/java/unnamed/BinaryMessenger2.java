package unnamed;

import java.nio.ByteBuffer;

/**
 * Carries encoded messages between this side and the Dart side, by channel name. One handler per
 * channel; a null handler unregisters the channel.
 */
public interface BinaryMessenger2 {
    void send(String channel, ByteBuffer message, BinaryReplyHandler callback);

    /**
     * taskQueue is the queue the handler should run on, or null for the platform thread.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler, Object taskQueue);

    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    default void setMessageHandler(String channel, BinaryMessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    default void setHandler(String channel, BinaryMessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    default void setHandlerOnQueue(String channel, BinaryMessageHandler handler, Object taskQueue) {
        setMessageHandler(channel, handler, taskQueue);
    }
}
