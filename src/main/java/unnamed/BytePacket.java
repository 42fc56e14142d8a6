package unnamed;

/**
 * A packet that keeps a fixed-size header; subclasses return their full bytes from getData.
 */
public abstract class BytePacket {
    public final byte[] header;

    public BytePacket(byte[] header) {
        this.header = header;
    }

    public byte[] getData() {
        return this.header;
    }
}
