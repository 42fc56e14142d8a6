package unnamed;

/**
 * Used for a type that has no encoder of its own: it refuses the value.
 */
public final class FallbackEncoder implements Encoder2 {
    @Override
    public final void encode(Object value, Object context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
