/*
 * Two-way conversion between messages of type T and ByteBuffer encodings.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    T decodeMessage(ByteBuffer message);

    ByteBuffer encodeMessage(T message);
}
