/*
 * Pairs a PtpPacketType with a payload byte array and compares them by content: equals needs an
 * identical type and equal bytes.
 */
package unnamed;

public final class PtpIpPacket {
    public final PtpPacketType type;
    public final byte[] payload;

    public PtpIpPacket(PtpPacketType type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PtpIpPacket) {
                PtpIpPacket packet = (PtpIpPacket) o;

                return this.type == packet.type && java.util.Arrays.equals(this.payload, packet.payload);
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The type must be non-null here, or hashCode throws. A null payload hashes to 0, so the
        // result is typeHash*31.
        int result = this.type.hashCode() * 31;
        return result + java.util.Arrays.hashCode(this.payload);
    }

    @Override
    public final java.lang.String toString() {
        return "PtpIpPacket(type=" + this.type + ", payload=" + java.util.Arrays.toString(this.payload) + ")";
    }
}
