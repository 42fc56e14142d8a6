package unnamed;

/**
 * Reads bits and bytes from a buffer, used for HEVC SPS and IPTC payloads.
 * Bit reads and byte reads share the same position counter.
 */
public final class BitReader {

    public int bitPosition;
    public final byte[] data;

    public BitReader(byte[] data) {
        this.data = data;
    }

    /**
     * Read {@code count} bits from the buffer, MSB first.
     */
    public int readBits(int count) {
        // count must be 0 to 30, so the result always fits in a non-negative int. Reading past the
        // end fails.
        if (count < 0 || count >= 31 || bitPosition + count > data.length * 8) {
            Checks.fail("Truncated HEVC SPS");
            return 0;
        }

        int value = 0;
        for (int i = 0; i < count; i++) {
            // For example, bitPosition 10 reads byte 1 shifted right by 5, which is its
            // third-highest bit.
            int bit = (data[bitPosition / 8] >> (7 - (bitPosition % 8))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    public int readUnsignedByte() {
        // Here bitPosition is used as a byte index.
        if (data.length - bitPosition < 1) {
            Checks.fail("Nikon IPTC payload is truncated");
            return 0;
        }

        int nextByte = data[bitPosition++];
        return nextByte & 255;
    }

    public byte[] readBytes(int count) {
        // Rejects negative counts and counts beyond the remaining bytes.
        if (count < 0 || data.length - bitPosition < count) {
            Checks.fail("Nikon IPTC payload is truncated");
            return null;
        }

        byte[] result = ArrayUtils.copyOfRange(
                data,
                bitPosition,
                bitPosition + count
        );
        bitPosition += count;

        return result;
    }

    public void skipBits(int count) {
        // Moves only when the whole skip stays within the buffer.
        if (count >= 0 && bitPosition + count <= data.length * 8) {
            bitPosition += count;
        } else {
            Checks.fail("Failed requirement.");
        }
    }

    /**
     * Read an unsigned Exp-Golomb coded integer.
     */
    public int readExpGolomb() {
        int leadingZeros = 0;
        while (readBits(1) == 0) {
            leadingZeros++;
            // The cap keeps the following readBits(leadingZeros) under its 31-bit limit.
            if (leadingZeros > 20) {
                Checks.fail("HEVC Exp-Golomb overflow");
                return 0;
            }
        }
        // The terminating 1 bit was already consumed by the loop. For example, bits 00101 give 2
        // zeros, then 01, so (4 - 1) + 1 = 4.
        return (1 << leadingZeros) - 1 + readBits(leadingZeros);
    }
}
