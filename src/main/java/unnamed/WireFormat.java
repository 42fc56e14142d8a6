package unnamed;

/**
 * Sizes in the protobuf wire format.
 */
public final class WireFormat {
    private WireFormat() {
    }

    /** The bytes a varint of value takes: 1 to 5 (a negative value takes 5). */
    public static int varintSize(int value) {
        int size = 1;
        while ((value & ~0x7f) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
