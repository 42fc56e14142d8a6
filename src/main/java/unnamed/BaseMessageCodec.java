/*
 * Turns values into little-endian bytes and back for channel messages. encodeMessage and
 * writeValue build the bytes in a growing stream, writing a type byte and then its data, and
 * recursing into lists and maps. decodeMessage and readValue walk a buffer in the same order, with
 * readValueOfType choosing what to read by the type byte. The helper pairs writeSize/readSize,
 * writeAlignment/readAlignment and writeBytes/readBytes must stay in step. Padding is computed
 * from absolute positions, so the encoded bytes must begin at index 0 of the buffer being decoded,
 * as they do in the buffer encodeMessage returns.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard binary codec of the channels: each value is a type byte followed by its data, in
 * little-endian order. 0 null, 1 true, 2 false, 3 int, 4 long, 5 big integer (hex text), 6 double,
 * 7 string, 8 bytes, 9 int[], 10 long[], 11 double[], 12 list, 13 map, 14 float[]. Sizes take one
 * byte below 254, else 254 and two bytes, or 255 and four bytes; numeric arrays and doubles are
 * aligned to their element size. Subclasses add their own types from 128 up through writeValue and
 * readValueOfType.
 */
public class BaseMessageCodec implements MessageCodec<Object> {

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message yields no buffer at all rather than the one-byte null encoding, and
        // decodeMessage maps a null buffer back to null.
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        // Read from the start, so that decodeMessage takes the buffer as it is returned.
        buffer.flip();
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Sets the order on the caller's buffer itself, so every multi-byte read below is
        // little-endian, including the views made for numeric arrays.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        // One top-level value must use up the whole buffer; trailing bytes count as corruption,
        // just as a missing type byte does.
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    /**
     * Sizes 0 to 253 fit in the one byte; 300 is written as 254 then 0x2C 0x01, and 70000 as 255
     * then four bytes.
     */
    protected static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeChar(stream, size);
        } else {
            stream.write(255);
            writeInt(stream, size);
        }
    }

    /**
     * ByteArrayOutputStream.write keeps only the low eight bits, so this emits the low byte and
     * then the next one, little-endian.
     */
    protected static void writeChar(ByteArrayOutputStream stream, int value) {
        stream.write(value);
        stream.write(value >>> 8);
    }

    /**
     * Low byte first: 0x01020304 becomes 04 03 02 01.
     */
    protected static void writeInt(ByteArrayOutputStream stream, int value) {
        for (int shift = 0; shift < 32; shift += 8) {
            stream.write(value >>> shift);
        }
    }

    protected static void writeLong(ByteArrayOutputStream stream, long value) {
        for (int shift = 0; shift < 64; shift += 8) {
            stream.write((int) (value >>> shift));
        }
    }

    protected static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    /**
     * Pads with zeros until the stream size is a multiple of alignment; at size 5 with alignment
     * 8, three zeros bring it to 8. Nothing is written when the size is already aligned.
     */
    protected static void writeAlignment(ByteArrayOutputStream stream, int alignment) {
        int mod = stream.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) {
                stream.write(0);
            }
        }
    }

    public void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            writeInt(stream, ((Number) value).intValue());
        } else if (value instanceof Long) {
            stream.write(4);
            writeLong(stream, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            stream.write(6);
            writeAlignment(stream, 8);
            writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof BigInteger) {
            stream.write(5);
            // Sent as signed hex text: -255 becomes "-ff".
            writeBytes(stream, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof CharSequence) {
            stream.write(7);
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(8);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            stream.write(9);
            // The count goes before the padding, because the reader reads the size first and then
            // skips to the same boundary before the elements.
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (int item : array) {
                writeInt(stream, item);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            stream.write(10);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (long item : array) {
                writeLong(stream, item);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            stream.write(11);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (double item : array) {
                writeLong(stream, Double.doubleToLongBits(item));
            }
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            stream.write(14);
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (float item : array) {
                writeInt(stream, Float.floatToIntBits(item));
            }
        } else if (value instanceof List) {
            // Lists and maps get no alignment of their own; each element goes through writeValue,
            // so a subclass's override also handles values nested inside them.
            List<?> list = (List<?>) value;
            stream.write(12);
            writeSize(stream, list.size());
            for (Object item : list) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(13);
            writeSize(stream, map.size());
            // Key and then value for each entry, in the map's own iteration order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // Anything not matched above, such as a Character or a plain Object, is rejected.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected static int readSize(ByteBuffer buffer) {
        // Masked to 0..255 because get returns a signed byte; 254 is followed by an unsigned
        // 16-bit getChar, and 255 by a four-byte getInt.
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return buffer.getChar();
        } else {
            return buffer.getInt();
        }
    }

    protected static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        // Throws BufferUnderflowException if fewer bytes remain than the size claims.
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Skips the zero padding that writeAlignment put in, using the absolute position.
     */
    protected static void readAlignment(ByteBuffer buffer, int alignment) {
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    public final Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // get returns a signed byte, so subclass types from 128 up reach readValueOfType as
        // negative values (128 arrives as -128).
        return readValueOfType(buffer.get(), buffer);
    }

    public Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 5:
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case 6:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 9: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                // The int view begins at the current position and takes the buffer's little-endian
                // order, but reading through it does not move the buffer; hence the manual advance
                // on the next line.
                buffer.asIntBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case 10: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asLongBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case 11: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key is read before its value to match the writer; a repeated key keeps
                    // the last value, and the HashMap does not keep the entries' order.
                    Object key = readValue(buffer);
                    map.put(key, readValue(buffer));
                }
                return map;
            }
            case 14: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asFloatBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            // Any type byte not listed here, unless a subclass override handles it first.
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
