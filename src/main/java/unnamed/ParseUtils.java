package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Reads the fields of a DNS message (RFC 1035): big-endian 16-bit values and names made of
 * length-prefixed labels, with compression pointers into earlier parts of the message.
 */
public final class ParseUtils {
    private ParseUtils() {
    }

    public static int readUInt16(byte[] data, int offset) {
        return (data[offset] & 0xff) << 8 | (data[offset + 1] & 0xff);
    }

    /**
     * The name at offset, as dotted labels ending in a dot, and the offset just past it where it
     * stands (past the first pointer when it is compressed). Null when the name runs past the end
     * of the message or its pointers loop.
     */
    public static DnsName readName(byte[] data, int offset) {
        StringBuilder name = new StringBuilder();
        int position = offset;
        int end = -1;
        int jumps = 0;
        while (true) {
            if (position >= data.length) {
                return null;
            }
            int length = data[position] & 0xff;
            if (length == 0) {
                if (end < 0) {
                    end = position + 1;
                }
                break;
            }
            if ((length & 0xc0) == 0xc0) {
                if (position + 1 >= data.length || ++jumps > 32) {
                    return null;
                }
                if (end < 0) {
                    end = position + 2;
                }
                position = (length & 0x3f) << 8 | (data[position + 1] & 0xff);
                continue;
            }
            if (position + 1 + length > data.length) {
                return null;
            }
            name.append(new String(data, position + 1, length, StandardCharsets.UTF_8)).append('.');
            position += 1 + length;
        }
        return new DnsName(name.length() == 0 ? "." : name.toString(), end);
    }
}
