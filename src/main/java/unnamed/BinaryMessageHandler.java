package unnamed;

import java.nio.ByteBuffer;

/**
 * Handles the encoded messages that arrive on one channel. Each message is answered once through
 * reply.
 */
public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReplyHandler reply);
}
