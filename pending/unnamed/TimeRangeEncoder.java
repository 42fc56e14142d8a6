package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeRangeEncoder implements z80 {
   public static final TimeRangeEncoder INSTANCE = new TimeRangeEncoder();
   public static final ov startMsField;
   public static final ov endMsField;

   @Override
   public final void a(Object value, Object context) throws IOException {
      iq0 range = (iq0) value;
      a90 writer = (a90) context;
      writer.d(startMsField, range.a);
      writer.d(endMsField, range.b);
   }

   // each field descriptor carries its protobuf tag as an annotation
   static {
      // Tags 1 and 2 identify the fields in encoded data; changing them breaks reading data
      // already written.
      ob startTag = new ob(1);
      HashMap startAnnotations = new HashMap<>();
      startAnnotations.put(pe0.class, startTag);
      startMsField = new ov("startMs", Collections.unmodifiableMap(new HashMap<>(startAnnotations)));

      ob endTag = new ob(2);
      HashMap endAnnotations = new HashMap<>();
      endAnnotations.put(pe0.class, endTag);
      endMsField = new ov("endMs", Collections.unmodifiableMap(new HashMap<>(endAnnotations)));
   }
}
