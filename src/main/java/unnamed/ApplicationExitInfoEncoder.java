/*
 * Writes a dropped-events record to a ValueWriter as two fields through one shared instance that
 * holds no state.
 */
package unnamed;

import java.io.IOException;

/**
 * Encodes an ApplicationExitInfo (dropped events): their count (1) and reason (3).
 */
public final class ApplicationExitInfoEncoder implements Encoder2 {
    public static final ApplicationExitInfoEncoder INSTANCE = new ApplicationExitInfoEncoder();
    public static final FieldDescriptor EVENTS_DROPPED_COUNT = FieldDescriptor.ofTag("eventsDroppedCount", 1);
    public static final FieldDescriptor REASON = FieldDescriptor.ofTag("reason", 3);

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ApplicationExitInfo info = (ApplicationExitInfo) obj;
        ValueWriter writer = (ValueWriter) obj2;
        writer.writeLong(EVENTS_DROPPED_COUNT, info.eventsDroppedCount);
        // The int reason is widened to a long for the same writer call, so reason 2 is written as
        // the long 2 under tag 3.
        writer.writeLong(REASON, info.reason);
    }
}
