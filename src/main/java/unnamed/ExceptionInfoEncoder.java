package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Encodes an ExceptionInfo (a log source's metrics): its source (1) and dropped events (2).
 */
public final class ExceptionInfoEncoder implements Encoder2 {
    public static final ExceptionInfoEncoder INSTANCE = new ExceptionInfoEncoder();
    public static final FieldDescriptor LOG_SOURCE = field("logSource", 1);
    public static final FieldDescriptor LOG_EVENT_DROPPED = field("logEventDropped", 2);

    private static FieldDescriptor field(String name, int tag) {
        HashMap properties = new HashMap();
        properties.put(Duration2.class, new ProtobufAnnotation(tag));
        return new FieldDescriptor(name, Collections.unmodifiableMap(properties));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ExceptionInfo info = (ExceptionInfo) obj;
        ValueWriter writer = (ValueWriter) obj2;
        writer.writeObject(LOG_SOURCE, info.logSource);
        writer.writeObject(LOG_EVENT_DROPPED, info.logEventDropped);
    }
}
