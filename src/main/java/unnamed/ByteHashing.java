package unnamed;

/**
 * Content hashing of byte arrays for message map fields.
 */
public final class ByteHashing {
    private ByteHashing() {
    }

    /** Folds bytes offset to offset + length - 1 into hash, 31 at a time. */
    public static int partialHash(int hash, int offset, int length, byte[] bytes) {
        for (int i = offset; i < offset + length; i++) {
            hash = hash * 31 + bytes[i];
        }
        return hash;
    }
}
