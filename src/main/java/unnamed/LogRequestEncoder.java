/*
 * Encodes a LogBatch, which must be a LogBatchData, by writing its requests under the single field
 * logRequest to the ValueWriter passed as obj2.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements Encoder2 {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor LOG_REQUEST_KEY = FieldDescriptor.of("logRequest");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((ValueWriter) obj2).writeObject(LOG_REQUEST_KEY, ((LogBatchData) ((LogBatch) obj)).requests);
    }
}
