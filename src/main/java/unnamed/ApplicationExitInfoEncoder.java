package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Encodes an ApplicationExitInfo (dropped events): their count (1) and reason (3).
 */
public final class ApplicationExitInfoEncoder implements Encoder2 {
    public static final ApplicationExitInfoEncoder INSTANCE = new ApplicationExitInfoEncoder();
    public static final FieldDescriptor EVENTS_DROPPED_COUNT = field("eventsDroppedCount", 1);
    public static final FieldDescriptor REASON = field("reason", 3);

    private static FieldDescriptor field(String name, int tag) {
        HashMap properties = new HashMap();
        properties.put(Duration2.class, new ProtobufAnnotation(tag));
        return new FieldDescriptor(name, Collections.unmodifiableMap(properties));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ApplicationExitInfo info = (ApplicationExitInfo) obj;
        ValueWriter writer = (ValueWriter) obj2;
        writer.writeLong(EVENTS_DROPPED_COUNT, info.eventsDroppedCount);
        writer.writeLong(REASON, info.reason);
    }
}
