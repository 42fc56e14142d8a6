/*
 * Encodes an Interval by writing its startMs and endMs as longs through a ValueWriter, using two
 * field descriptors built once in the static block.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeRangeEncoder implements Encoder2 {
   /**
    * Single shared instance that holds no per-call state.
    */
   public static final TimeRangeEncoder INSTANCE = new TimeRangeEncoder();
   public static final FieldDescriptor startMsField;
   public static final FieldDescriptor endMsField;

   @Override
   public final void encode(Object value, Object context) throws IOException {
      Interval range = (Interval) value;
      ValueWriter writer = (ValueWriter) context;
      // Each call writes the start before the end, under the field tags 1 and 2 set below.
      writer.writeLong(startMsField, range.startMs);
      writer.writeLong(endMsField, range.endMs);
   }

   // each field descriptor carries its protobuf tag as an annotation
   static {
      // Each descriptor gets its own annotation map keyed by Duration2.class, copied into an
      // unmodifiable map so the shared descriptors cannot be altered through it.
      ProtobufAnnotation startTag = new ProtobufAnnotation(1);
      HashMap startAnnotations = new HashMap<>();
      startAnnotations.put(Duration2.class, startTag);
      startMsField = new FieldDescriptor("startMs", Collections.unmodifiableMap(new HashMap<>(startAnnotations)));

      ProtobufAnnotation endTag = new ProtobufAnnotation(2);
      HashMap endAnnotations = new HashMap<>();
      endAnnotations.put(Duration2.class, endTag);
      endMsField = new FieldDescriptor("endMs", Collections.unmodifiableMap(new HashMap<>(endAnnotations)));
   }
}
