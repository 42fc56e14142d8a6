/*
 * Wraps a PTP property value as a data type code plus raw bytes, and derives unsigned and
 * sign-extended readings of those bytes at construction. stringValue picks the reading that
 * matches the data type, falling back to a string decode or a joined byte dump. Equality and
 * hashing depend only on the type code and the byte contents.
 */
package unnamed;

import java.util.Arrays;

public final class PtpPropertyValue {

    public final short dataType;

    public final byte[] raw;

    public final PropertyValue unsignedValue;

    public final Long signedValue;

    public PtpPropertyValue(short dataType, byte[] raw) {
        this.dataType = dataType;
        this.raw = raw;
        this.unsignedValue = ParcelReader.bytesToLong(raw);
        PropertyValue prop = ParcelReader.bytesToLong(raw);
        Long signedResult;
        if (prop != null) {
            long lv = prop.value;
            int len = raw.length;
            if (len == 0) {
                signedResult = null;
            } else {
                // Sign-extends from the byte width: one byte 0xFF gives 255, bit 128 is set, so
                // 255 - 256 = -1; two bytes reading 32768 give -32768; eight bytes are taken as
                // is; an empty raw gives null.
                int bitCount = len * 8;
                if (bitCount == 64) {
                    signedResult = lv;
                } else {
                    long signBit = 1L << (bitCount - 1);
                    if ((lv & signBit) == 0) {
                        signedResult = lv;
                    } else {
                        signedResult = lv - (1L << bitCount);
                    }
                }
            }
        } else {
            signedResult = null;
        }
        this.signedValue = signedResult;
    }

    public final String stringValue() {
        byte[] data = this.raw;
        short dt = this.dataType;
        // Type code -1 means a string payload; a read that throws yields "" instead of failing.
        if (dt == (short) -1) {
            Object packedResult;
            try {
                ByteReader reader = new ByteReader(data);
                packedResult = reader.readString();
            } catch (Throwable t) {
                packedResult = new Failure(t);
            }
            return (String) (packedResult instanceof Failure ? "" : packedResult);
        }
        Object extendedValue;
        // Codes 1, 3, 5 and 7 use the signed reading and all others the unsigned one; if that
        // reading is null, the bytes are joined with spaces.
        if (dt == 1 || dt == 3 || dt == 5 || dt == 7) {
            extendedValue = this.signedValue;
        } else {
            extendedValue = this.unsignedValue;
        }
        String valueStr = extendedValue != null ? extendedValue.toString() : null;
        if (valueStr != null) {
            return valueStr;
        }
        String s = ArrayUtils.joinBytes(data, " ", new FunctionDispatcher(28), 30);
        return s;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PtpPropertyValue)) {
            return false;
        } else {
            PtpPropertyValue other = (PtpPropertyValue) o;
            if (this.dataType != other.dataType) {
                return false;
            }
            byte[] a = this.raw;
            byte[] b = other.raw;
            return Arrays.equals(a, b);
        }
    }

    /**
     * Combines 31 times the type code's hash with the array content hash, matching equals.
     */
    @Override
    public final int hashCode() {
        short dt = this.dataType;
        int h = 31 * Short.hashCode(dt);
        byte[] a = this.raw;
        int h2 = Arrays.hashCode(a) + h;
        return h2;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PtpPropertyValue(dataType=");
        short dt = this.dataType;
        String name = DataTypes.nameOf(dt);
        builder.append(name);
        builder.append(", raw=");
        byte[] a = this.raw;
        String arrStr = Arrays.toString(a);
        builder.append(arrStr);
        builder.append(")");
        return builder.toString();
    }
}
