package unnamed;

import java.util.Arrays;

/**
 * An immutable run of bytes in a protobuf message: its size, the byte at an index (b), and
 * equality by content. c is the empty one.
 */
public final class be {
    public static final be c = new be(new byte[0]);

    private final byte[] bytes;

    public be(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    public byte b(int index) {
        return bytes[index];
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof be && Arrays.equals(bytes, ((be) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
