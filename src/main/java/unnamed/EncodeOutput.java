/*
 * Serializes an object into protobuf wire bytes on out. writeObject dispatches on the value's
 * runtime type: text and byte arrays become length-delimited fields, Double and Float become fixed
 * 64- and 32-bit fields, and other numbers, booleans and enum ordinals go through writeLong. Each
 * element of a collection is written under the same field. Any other value is encoded by its
 * registered Encoder into a buffer, then written as one length-delimited field. Null, zero and
 * empty values write nothing, and a field without a Duration2 entry fails with EncodingException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object's fields in the protobuf wire format: each field under the tag of its
 * descriptor's Duration2 annotation, defaults (zero, false, empty) left out, nested objects
 * through the encoder registered for their class.
 */
public final class EncodeOutput implements ValueWriter {
    public final OutputStream out;
    public final Map objectEncoders;
    public final Map valueEncoders;

    public EncodeOutput(OutputStream out, Map objectEncoders, Map valueEncoders) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
    }

    private static Duration2 tagOf(FieldDescriptor field) {
        Duration2 tag = (Duration2) field.properties.get(Duration2.class);
        if (tag == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return tag;
    }

    private void writeTag(FieldDescriptor field, int wireType) throws IOException {
        // The key packs the tag above three bits of wire type: tag 2 with wire type 2 gives (2 <<
        // 3) | 2 = 18.
        writeVarint(((long) tagOf(field).tag() << 3) | wireType);
    }

    private void writeVarint(long value) throws IOException {
        // Varint, least significant 7 bits first, with 0x80 set on every byte but the last: 300
        // becomes 0xAC 0x02. The unsigned shift ends a negative long after ten bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private void writeFixed(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // Little-endian; out.write keeps only the low 8 bits of the int.
            out.write((int) (value >>> (8 * i)));
        }
    }

    private void writeBytes(FieldDescriptor field, byte[] bytes) throws IOException {
        writeTag(field, 2);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    @Override
    public final ValueWriter writeObject(FieldDescriptor field, Object value) throws IOException {
        if (value == null) {
            return this;
        }
        if (value instanceof CharSequence) {
            if (((CharSequence) value).length() != 0) {
                writeBytes(field, value.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (value instanceof Collection) {
            for (Object element : (Collection) value) {
                writeObject(field, element);
            }
        } else if (value instanceof Double) {
            // -0.0 compares equal to 0, so it is left out too.
            if ((Double) value != 0) {
                writeTag(field, 1);
                writeFixed(Double.doubleToLongBits((Double) value), 8);
            }
        } else if (value instanceof Float) {
            if ((Float) value != 0) {
                writeTag(field, 5);
                writeFixed(Float.floatToIntBits((Float) value), 4);
            }
        } else if (value instanceof Number) {
            writeLong(field, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            writeLong(field, (Boolean) value ? 1 : 0);
        } else if (value instanceof byte[]) {
            if (((byte[]) value).length != 0) {
                writeBytes(field, (byte[]) value);
            }
        } else if (value instanceof Enum) {
            writeLong(field, ((Enum) value).ordinal());
        } else {
            // Object encoders win over value encoders registered for the same class.
            Encoder encoder = (Encoder) objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = (Encoder) valueEncoders.get(value.getClass());
            }
            if (encoder == null) {
                throw new EncodingException("No encoder for " + value.getClass());
            }
            // The nested message goes to its own buffer first, because its length must be written
            // before its bytes.
            ByteArrayOutputStream nested = new ByteArrayOutputStream();
            encoder.encode(value, new EncodeOutput(nested, objectEncoders, valueEncoders));
            writeBytes(field, nested.toByteArray());
        }
        return this;
    }

    @Override
    public final ValueWriter writeLong(FieldDescriptor field, long value) throws IOException {
        if (value == 0) {
            return this;
        }
        switch (tagOf(field).intEncoding()) {
            case SIGNED:
                writeTag(field, 0);
                // ZigZag: -1 becomes 1, 1 becomes 2 and -2 becomes 3, so small negatives stay
                // short varints.
                writeVarint((value << 1) ^ (value >> 63));
                break;
            case FIXED:
                writeTag(field, 1);
                writeFixed(value, 8);
                break;
            default:
                writeTag(field, 0);
                writeVarint(value);
                break;
        }
        return this;
    }
}
