package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Codec of camera command data; kind picks the role its creator gives it. parseEventPacket
 * decodes the data phase of the vendor GetEventEx operation (0x941C): a uint16 event count, then
 * per event a uint16 event code, a uint16 parameter count and that many uint32 parameters, all
 * little-endian, as a NikonEventPacket of NikonEventRecords. Data cut short throws
 * BufferUnderflowException. Kinds 26 (Huawei, Honor), 27 (nubia) and 28 (Samsung) are the vendors' open id services of CommonUtils2.getVendorHelper.
 */
public final class CommandCodec implements VendorHelper {
    public final int kind;

    /** The verifier of CameraGroupMemberMessage's state enum, as its message info lists it. */
    public static final CommandCodec stateVerifier = new CommandCodec(29);

    public CommandCodec(int kind) {
        this.kind = kind;
    }

    public static NikonEventPacket parseEventPacket(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int count = buffer.getShort() & 0xffff;
        List<NikonEventRecord> events = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            short code = buffer.getShort();
            int paramCount = buffer.getShort() & 0xffff;
            ArrayList<Object> parameters = new ArrayList<>(paramCount);
            for (int j = 0; j < paramCount; j++) {
                parameters.add(buffer.getInt() & 0xffffffffL);
            }
            events.add(new NikonEventRecord(code, parameters));
        }
        return new NikonEventPacket(Collections.unmodifiableList(events), data);
    }

    /** The vendor's open id; unavailable (null) without the vendor's id service on the phone. */
    @Override
    public String getOpenId(android.content.Context context) {
        return null;
    }
}
