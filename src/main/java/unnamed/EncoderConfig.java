package unnamed;

import java.util.HashMap;

/**
 * The JSON encoder's setup: the encoders of objects and of values by class, the encoder of any
 * other class, and whether null fields are left out.
 */
public final class EncoderConfig {
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final FallbackEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public EncoderConfig(HashMap objectEncoders, HashMap valueEncoders, FallbackEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
