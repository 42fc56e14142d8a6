/*
 * Pairs a list of decoded events with the raw payload bytes; equals and hashCode compare the
 * payload by content through Arrays, so packets with equal bytes in different arrays are equal.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class NikonEventPacket {
    public final List events;
    public final byte[] rawPayload;

    public NikonEventPacket(List events, byte[] rawPayload) {
        // A null payload throws NullPointerException; events is not checked.
        rawPayload.getClass();
        this.events = events;
        this.rawPayload = rawPayload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NikonEventPacket)) {
            return false;
        }
        NikonEventPacket other = (NikonEventPacket) obj;
        return this.events.equals(other.events) && Arrays.equals(this.rawPayload, other.rawPayload);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.rawPayload) + (this.events.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "NikonEventPacket(events=" + this.events + ", rawPayload=" + Arrays.toString(this.rawPayload) + ")";
    }
}
