package unnamed;

import java.nio.ByteBuffer;

/**
 * Receives the encoded reply to a message sent on a messenger. A null reply means the other side
 * had no handler for the channel, or answered with nothing.
 */
public interface BinaryReplyHandler {
    void reply(ByteBuffer reply);
}
