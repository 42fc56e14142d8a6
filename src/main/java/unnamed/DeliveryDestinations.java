package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A destination of the telemetry transport: its backend's name and the encodings it takes.
 */
public final class DeliveryDestinations {
    public static final DeliveryDestinations DEFAULT = new DeliveryDestinations("cct",
            new HashSet<>(Arrays.asList(new EncodingName("proto"), new EncodingName("json"))));

    public final String name;
    public final Set<EncodingName> encodings;

    public DeliveryDestinations(String name, Set<EncodingName> encodings) {
        this.name = name;
        this.encodings = Collections.unmodifiableSet(encodings);
    }
}
