/*
 * Writes an ExceptionInfo through a ValueWriter: logSource under tag 1 and logEventDropped under
 * tag 2, each left to the writer's rules for null or empty values.
 */
package unnamed;

import java.io.IOException;

/**
 * Encodes an ExceptionInfo (a log source's metrics): its source (1) and dropped events (2).
 */
public final class ExceptionInfoEncoder implements Encoder2 {
    public static final ExceptionInfoEncoder INSTANCE = new ExceptionInfoEncoder();
    public static final FieldDescriptor LOG_SOURCE = FieldDescriptor.ofTag("logSource", 1);
    public static final FieldDescriptor LOG_EVENT_DROPPED = FieldDescriptor.ofTag("logEventDropped", 2);

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both arguments are cast unchecked: a wrong type throws ClassCastException.
        ExceptionInfo info = (ExceptionInfo) obj;
        ValueWriter writer = (ValueWriter) obj2;
        writer.writeObject(LOG_SOURCE, info.logSource);
        writer.writeObject(LOG_EVENT_DROPPED, info.logEventDropped);
    }
}
