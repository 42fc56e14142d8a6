/*
 * Encodes method calls and reply envelopes into direct byte buffers and decodes them back, writing
 * and reading every value through one message codec. The encoders fill a byte stream and copy it
 * into a buffer through toBuffer. The decoders set little-endian order, read the fields in the
 * order they were written, and throw IllegalArgumentException when a field has the wrong type or
 * bytes are left over.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.Map;

/**
 * The method codec of the system channels, over a message codec's values. A method call is the
 * method name followed by its arguments; a reply envelope is 0 and the result, or 1 and the error's
 * code, message and details.
 */
public final class CodecProvider {
    /**
     * The shared instance, built over StandardMessageCodec's single codec.
     */
    public static final CodecProvider DEFAULT = new CodecProvider(StandardMessageCodec.INSTANCE);

    public final BaseMessageCodec messageCodec;

    public CodecProvider(BaseMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    /**
     * Copies the stream into a direct buffer of exactly its size. flip moves the position back to
     * 0 and the limit to the end, without which a reader would find nothing to read.
     */
    private static ByteBuffer toBuffer(ByteArrayOutputStream stream) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        buffer.flip();
        return buffer;
    }

    public ByteBuffer encodeMethodCall(String method, Object arguments) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        messageCodec.writeValue(stream, method);
        messageCodec.writeValue(stream, arguments);
        return toBuffer(stream);
    }

    /** The method name and its arguments. */
    public Map.Entry<String, Object> decodeMethodCall(ByteBuffer message) {
        // The order is set on the caller's buffer itself, so the buffer stays little-endian after
        // this returns.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = messageCodec.readValue(message);
        Object arguments = messageCodec.readValue(message);
        // Leftover bytes after the arguments are rejected the same way as a method name that isn't
        // a string.
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new AbstractMap.SimpleImmutableEntry<>((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        messageCodec.writeValue(stream, result);
        return toBuffer(stream);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        messageCodec.writeValue(stream, code);
        messageCodec.writeValue(stream, message);
        messageCodec.writeValue(stream, details);
        return toBuffer(stream);
    }

    /** Hands the envelope's result or error to result. */
    public void decodeEnvelope(ByteBuffer envelope, ListenerType result) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        // get advances past the flag byte; any flag other than 0 or 1 falls through to the throw.
        byte flag = envelope.get();
        if (flag == 0) {
            Object value = messageCodec.readValue(envelope);
            // A success envelope with trailing bytes also falls through to the throw.
            if (!envelope.hasRemaining()) {
                result.success(value);
                return;
            }
        } else if (flag == 1) {
            Object code = messageCodec.readValue(envelope);
            Object message = messageCodec.readValue(envelope);
            Object details = messageCodec.readValue(envelope);
            // The error message may be null, but the code must be a string.
            if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                result.error((String) code, (String) message, details);
                return;
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }
}
