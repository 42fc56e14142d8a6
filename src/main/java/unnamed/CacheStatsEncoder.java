/*
 * Encodes CacheStats as two long fields, current and maximum cache size in bytes, through a
 * ValueWriter, using one shared instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsEncoder implements Encoder2 {
   public static final CacheStatsEncoder INSTANCE;
   public static final FieldDescriptor CURRENT_CACHE_SIZE_BYTES;
   public static final FieldDescriptor MAX_CACHE_SIZE_BYTES;

   @Override
   public final void encode(Object obj, Object obj2) throws IOException {
      // Both arguments are cast unchecked, so passing other types raises ClassCastException.
      CacheStats cacheStats = (CacheStats) obj;
      ValueWriter valueWriter = (ValueWriter) obj2;
      valueWriter.writeLong(CURRENT_CACHE_SIZE_BYTES, cacheStats.currentSizeBytes);
      valueWriter.writeLong(MAX_CACHE_SIZE_BYTES, cacheStats.maxSizeBytes);
   }

   static {
      INSTANCE = new CacheStatsEncoder();
      // Each field descriptor carries an annotation map keyed by Duration2.class with tag 1 or 2.
      // The map is wrapped as unmodifiable, so the descriptor's annotations stay fixed.
      ProtobufAnnotation currentSizeTag = new ProtobufAnnotation(1);
      HashMap hashMap = new HashMap();
      hashMap.put(Duration2.class, currentSizeTag);
      CURRENT_CACHE_SIZE_BYTES = new FieldDescriptor("currentCacheSizeBytes", Collections.unmodifiableMap(new HashMap(hashMap)));
      ProtobufAnnotation maxSizeTag = new ProtobufAnnotation(2);
      HashMap hashMap2 = new HashMap();
      hashMap2.put(Duration2.class, maxSizeTag);
      MAX_CACHE_SIZE_BYTES = new FieldDescriptor("maxCacheSizeBytes", Collections.unmodifiableMap(new HashMap(hashMap2)));
   }
}
