package unnamed;

import java.util.Arrays;

// The base keeps the first 25 bytes; the full packet is returned as data.
public final class PtpHeaderPacket extends BytePacket {

    public final byte[] data;

    public PtpHeaderPacket(byte[] bArr) {
        // Input shorter than 25 bytes is zero-padded for the base; data keeps the caller's array
        // uncopied.
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.data = bArr;
    }

    @Override
    public final byte[] getData() {
        return this.data;
    }
}
