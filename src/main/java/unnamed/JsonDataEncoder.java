package unnamed;

/**
 * Encodes a log batch as JSON with its config.
 */
public final class JsonDataEncoder {
    public final EncoderConfig config;

    public JsonDataEncoder(EncoderConfig config) {
        this.config = config;
    }
}
