package unnamed;

import java.io.IOException;

/**
 * Encodes the encoder registry itself, which has no fields of its own.
 */
public final class CodecRegistryEncoder implements Encoder2 {
    public static final CodecRegistryEncoder INSTANCE = new CodecRegistryEncoder();

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
    }
}
