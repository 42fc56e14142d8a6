package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Encodes a ProcessInfo (the store's metrics): its storage (1).
 */
public final class ProcessInfoEncoder implements Encoder2 {
    public static final ProcessInfoEncoder INSTANCE = new ProcessInfoEncoder();
    public static final FieldDescriptor STORAGE_METRICS = field("storageMetrics", 1);

    private static FieldDescriptor field(String name, int tag) {
        HashMap properties = new HashMap();
        properties.put(Duration2.class, new ProtobufAnnotation(tag));
        return new FieldDescriptor(name, Collections.unmodifiableMap(properties));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((ValueWriter) obj2).writeObject(STORAGE_METRICS, ((ProcessInfo) obj).storageMetrics);
    }
}
