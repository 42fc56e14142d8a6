package unnamed;

/**
 * The log upload backend's JSON encoder.
 */
public final class EncoderHolder {
    public final JsonDataEncoder encoder;

    public EncoderHolder(JsonDataEncoder encoder) {
        this.encoder = encoder;
    }
}
