/*
 * Holds a message's source, encoded info string and objects, and decodes an integer of flags from
 * the start of that string.
 */
package unnamed;

public final class MessageInfo {
    public final ReadableSource readableSource;
    public final String encodedInfo;
    public final Object[] objects;
    public final int flags;

    public MessageInfo(LiteMessage readableSource, String encodedInfo, Object[] objects) {
        this.readableSource = readableSource;
        this.encodedInfo = encodedInfo;
        this.objects = objects;
        // An empty encodedInfo throws here.
        final char firstChar = encodedInfo.charAt(0);
        // Example: leading chars 0xE001 then 0x0002 give 1 from the first char, then 2 << 13 from
        // the terminator, so flags is 16385.
        if (firstChar < '\ud800') {
            this.flags = firstChar;
        } else {
            // Flags are packed 13 bits per char; chars below 0xD800 end the sequence
            int value = firstChar & 0x1fff;
            int shift = 13;
            int i = 1;
            char nextChar;
            while (true) {
                int newValue = i + 1;
                nextChar = encodedInfo.charAt(i);
                if (nextChar < '\ud800') {
                    break;
                }
                value |= (nextChar & 0x1fff) << shift;
                shift += 13;
                i = newValue;
            }
            this.flags = value | (nextChar << shift);
        }
    }

    /**
     * Bit 1 set gives 1; otherwise bit 4 set gives 3; otherwise 2.
     */
    public final int getFieldType() {
        int flagsValue = this.flags;
        if ((flagsValue & 1) != 0) {
            return 1;
        } else {
            flagsValue = this.flags;
            if ((flagsValue & 4) == 4) {
                return 3;
            } else {
                return 2;
            }
        }
    }
}
