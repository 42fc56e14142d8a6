/*
 * Reads little-endian integers, raw byte runs and length-prefixed two-byte-character strings in
 * sequence from one array, moving a shared cursor forward. Each read checks the remaining byte
 * count first. If too few bytes remain, it reports the shortfall through Logger2 and, if that call
 * returns, yields zero or null without moving the cursor.
 */
package unnamed;

public final class ByteReader {
    public final byte[] data;
    /**
     * Starts at 0 and only moves forward as reads succeed.
     */
    public int position;

    public ByteReader(byte[] data) {
        // A null array fails here with NullPointerException. The array reference is kept, not
        // copied, so later writes to it are seen by the reader.
        data.getClass();
        this.data = data;
    }

    public final int remaining() {
        return this.data.length - this.position;
    }

    public final byte[] readBytes(int count) {
        if (this.remaining() >= count) {
            // The copied range is exactly count bytes starting at the cursor; a count of 0 returns
            // an empty array and leaves the cursor where it is.
            byte[] bytes = ArrayUtils.copyOfRange(this.data, this.position, this.position + count);
            this.position += count;
            return bytes;
        } else {
            String message = MessageFormat.concatNumber(count, "Not enough bytes to read ", " bytes");
            Logger2.requireFailed(message);
            return null;
        }
    }

    // Reads a length-prefixed UTF-16LE string; the length counts characters.
    public final String readString() {
        // The length byte is masked, so it is read as 0 to 255 characters rather than as a
        // negative number.
        int length = this.readUInt8() & 255;
        if (length == 0) {
            return "";
        } else {
            // All length*2 bytes are consumed from the cursor, even when a zero character ends the
            // text early.
            byte[] bytes = this.readBytes(length * 2);
            StringBuilder builder = new StringBuilder();
            int index = 0;

            while (true) {
                int next = index + 1;
                if (next < bytes.length) {
                    int low = bytes[index] & 255;
                    int character = (bytes[next] & 255) << 8 | low;
                    // A zero character ends the string, and any bytes after it are dropped. For
                    // example, 41 00 00 00 42 00 gives "A".
                    if (character != 0) {
                        builder.append((char) character);
                        index += 2;
                        continue;
                    }
                }

                return builder.toString();
            }
        }
    }

    /**
     * Returns the byte signed, so 0xC8 comes back as -56; callers mask it with 255, as readString
     * does.
     */
    public final byte readUInt8() {
        if (this.remaining() >= 1) {
            return this.data[this.position++];
        } else {
            Logger2.checkFailed("Not enough bytes to read UInt8");
            return 0;
        }
    }

    public final int readUInt32() {
        if (this.remaining() >= 4) {
            byte[] bytes = this.data;
            int offset = this.position;
            // Example: bytes 01 00 00 80 give 0x80000001, which as an int is -2147483647, because
            // the top byte lands in the sign bit.
            int value = (bytes[offset] & 255 | (bytes[offset + 1] & 255) << 8 | (bytes[offset + 2] & 255) << 16 | (bytes[offset + 3] & 255) << 24);
            this.position += 4;
            return value;
        } else {
            Logger2.checkFailed("Not enough bytes to read UInt32");
            return 0;
        }
    }

    public final long readUInt64() {
        if (this.remaining() >= 8) {
            long value = 0L;

            for (int i = 0; i < 8; ++i) {
                byte current = this.data[this.position + i];
                // The cast to long before the shift is required, since an int shift by 32 or more
                // would wrap around and corrupt the high bytes.
                value |= ((long) (current & 255) << (i * 8));
            }

            this.position += 8;
            return value;
        } else {
            Logger2.checkFailed("Not enough bytes to read UInt64");
            return 0L;
        }
    }

    public final short readUInt16() {
        if (this.remaining() >= 2) {
            byte[] bytes = this.data;
            int offset = this.position;
            // The char cast keeps 16 bits. The short cast then turns values of 0x8000 and above
            // negative, so FF FF gives -1.
            int value = (char) ((bytes[offset + 0] & 255) | (bytes[offset + 1] & 255) << 8);
            this.position += 2;
            return (short) value;
        } else {
            Logger2.checkFailed("Not enough bytes to read UInt16");
            return 0;
        }
    }
}
