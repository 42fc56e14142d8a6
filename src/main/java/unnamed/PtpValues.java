package unnamed;

/**
 * Reads the values of a PTP property descriptor: one value of a PTP data type (integers of 1 to 16
 * bytes, little-endian, arrays of them, or a PTP string) as its raw bytes, and names the descriptor's form flag.
 */
public final class PtpValues {
    private PtpValues() {
    }

    public static PtpPropertyValue readValue(ByteReader reader, short dataType) {
        int size;
        switch (dataType) {
            case 1: case 2: size = 1; break;
            case 3: case 4: size = 2; break;
            case 5: case 6: size = 4; break;
            case 7: case 8: size = 8; break;
            case 9: case 10: size = 16; break;
            case -1: {
                // A PTP string: a count of UTF-16 units (terminator included), then the units.
                byte count = reader.readUInt8();
                byte[] chars = reader.readBytes((count & 0xff) * 2);
                byte[] raw = new byte[chars.length + 1];
                raw[0] = count;
                System.arraycopy(chars, 0, raw, 1, chars.length);
                return new PtpPropertyValue(dataType, raw);
            }
            default:
                if (dataType > 0x4000 && dataType <= 0x400A) {
                    // An array: a 32-bit element count, then the elements; the raw bytes keep the count.
                    int count = reader.readUInt32();
                    java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
                    raw.writeBytes(new byte[]{(byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24)});
                    for (int i = 0; i < count; i++) raw.writeBytes(readValue(reader, (short) (dataType & 0xFF)).raw);
                    return new PtpPropertyValue(dataType, raw.toByteArray());
                }
                throw new IllegalArgumentException("Unsupported PTP data type " + DataTypes.format(dataType));
        }
        return new PtpPropertyValue(dataType, reader.readBytes(size));
    }

    public static String formName(byte formFlag) {
        switch (formFlag) {
            case 0: return "none";
            case 1: return "range";
            case 2: return "enum";
            default: return "0x" + Integer.toHexString(formFlag & 0xff).toUpperCase(java.util.Locale.ROOT);
        }
    }
}
