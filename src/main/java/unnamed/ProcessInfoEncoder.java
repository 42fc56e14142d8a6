/*
 * Writes a ProcessInfo's storage metrics as field 1 through the writer it is handed; the shared
 * INSTANCE holds no state.
 */
package unnamed;

import java.io.IOException;

/**
 * Encodes a ProcessInfo (the store's metrics): its storage (1).
 */
public final class ProcessInfoEncoder implements Encoder2 {
    public static final ProcessInfoEncoder INSTANCE = new ProcessInfoEncoder();
    public static final FieldDescriptor STORAGE_METRICS = FieldDescriptor.ofTag("storageMetrics", 1);

    /**
     * Both arguments are cast, so arguments of any other types throw ClassCastException.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((ValueWriter) obj2).writeObject(STORAGE_METRICS, ((ProcessInfo) obj).storageMetrics);
    }
}
