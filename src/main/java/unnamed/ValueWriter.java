/*
 * Sink for named fields. Each write returns the writer, so calls can be chained.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
   ValueWriter writeObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException;

   ValueWriter writeLong(FieldDescriptor fieldDescriptor, long l) throws IOException;
}
