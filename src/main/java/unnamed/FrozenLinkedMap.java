/*
 * Insertion-ordered map that can be frozen. A modifiable flag gates clear, put, putAll and remove,
 * each of which throws UnsupportedOperationException while the flag is false. The no-argument
 * constructor yields a modifiable map, but the copying constructor leaves the flag at its default
 * false, so a map built from a source rejects changes until copy() or the caller sets the flag.
 * equals compares byte-array values by content, and hashCode hashes byte-array keys and values by
 * content.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FrozenLinkedMap extends LinkedHashMap {
   /**
    * Shared empty instance, frozen in the static block, so any mutation through it throws.
    */
   public static final FrozenLinkedMap EMPTY;
   public boolean modifiable;

   static {
      FrozenLinkedMap empty = new FrozenLinkedMap();
      EMPTY = empty;
      EMPTY.modifiable = false;
   }

   public FrozenLinkedMap() {
      this.modifiable = true;
   }

   /**
    * The flag is not set here, so it stays false and the new map rejects mutation.
    */
   public FrozenLinkedMap(Map source) {
      super(source);
   }

   public final void checkModifiable() {
      if (!this.modifiable) {
         throw new UnsupportedOperationException();
      }
   }

   /**
    * Returns a modifiable map in both branches: an empty source gives a fresh map, otherwise the
    * entries are copied into a new map and its flag is switched on.
    */
   public final FrozenLinkedMap copy() {
      if (this.isEmpty()) {
         return new FrozenLinkedMap();
      } else {
         FrozenLinkedMap result = new FrozenLinkedMap(this);
         result.modifiable = true;
         return result;
      }
   }

   @Override
   public final void clear() {
      this.checkModifiable();
      super.clear();
   }

   @Override
   public final Set entrySet() {
      // An empty map reports Collections.EMPTY_SET; otherwise this returns the live entry view.
      return this.isEmpty() ? Collections.EMPTY_SET : super.entrySet();
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof Map) {
         Map map = (Map)other;
         if ((Map)this == other) {
            return true;
         } else if (this.size() != map.size()) {
            return false;
         } else {
            Iterator entries = this.entrySet().iterator();

            while(true) {
               if (entries.hasNext()) {
                  Map.Entry entry = (Map.Entry)entries.next();
                  if (map.containsKey(entry.getKey())) {
                     Object value = entry.getValue();
                     Object otherValue = map.get(entry.getKey());
                     // Byte arrays are compared by content
                     if (value instanceof byte[] && otherValue instanceof byte[]) {
                        if (Arrays.equals((byte[])value, (byte[])otherValue)) {
                           continue;
                        }

                        return false;
                     }

                     if (value.equals(otherValue)) {
                        continue;
                     }

                     return false;
                  }

                  return false;
               }

               return true;
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int hash = 0;
      Iterator entries = this.entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry entry = (Map.Entry)entries.next();
         Object key = entry.getKey();
         int keyHash;
         if (key instanceof byte[]) {
            byte[] bytes = (byte[])key;
            int length = bytes.length;
            Charset charset = TextEncoding.CHARSET;
            keyHash = length;

            for(int i = 0; i < length; ++i) {
               // Content hash seeded with the length. For bytes {1, 2} it goes 2, then 2*31+1 =
               // 63, then 63*31+2 = 1955. A zero result becomes 1, which matches the value branch
               // below.
               keyHash = keyHash * 31 + bytes[i];
            }

            if (keyHash == 0) {
               keyHash = 1;
            }
         } else {
            keyHash = key.hashCode();
         }

         Object value = entry.getValue();
         int valueHash = 1;
         if (value instanceof byte[]) {
            byte[] bytes = (byte[])value;
            int length = bytes.length;
            Charset charset = TextEncoding.CHARSET;
            int contentHash = length;

            for(int i = 0; i < length; ++i) {
               contentHash = contentHash * 31 + bytes[i];
            }

            if (contentHash != 0) {
               valueHash = contentHash;
            }
         } else {
            valueHash = value.hashCode();
         }

         // Summing key XOR value for each entry keeps the result independent of iteration order.
         hash += keyHash ^ valueHash;
      }

      return hash;
   }

   @Override
   public final Object put(Object key, Object value) {
      this.checkModifiable();
      Charset charset = TextEncoding.CHARSET;
      // A null key or value fails here with a NullPointerException before anything is stored.
      key.getClass();
      value.getClass();
      return super.put(key, value);
   }

   @Override
   public final void putAll(Map map) {
      this.checkModifiable();
      // Every entry is checked for null before super.putAll runs, so one bad entry aborts the call
      // with nothing inserted.
      Iterator keys = map.keySet().iterator();

      while(keys.hasNext()) {
         Object key = keys.next();
         Charset charset = TextEncoding.CHARSET;
         key.getClass();
         map.get(key).getClass();
      }

      super.putAll(map);
   }

   @Override
   public final Object remove(Object key) {
      this.checkModifiable();
      return super.remove(key);
   }
}
