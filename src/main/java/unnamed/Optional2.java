/*
 * A map entry that is also a linked node and is fixed once built: setValue always throws, and
 * equality and hashing use key and value together.
 */
package unnamed;

import java.util.Map;

/** An entry of LinkedEntryMap: a key and its value, linked to its neighbours. */
public final class Optional2 extends LinkedNode implements Map.Entry {
   public final Object key;
   public final Object value;

   public Optional2(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public Object getKey() {
      return this.key;
   }

   @Override
   public Object getValue() {
      return this.value;
   }

   @Override
   public Object setValue(Object value) {
      throw new UnsupportedOperationException("An entry modification is not supported");
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (!(other instanceof Optional2)) {
         return false;
      }
      Optional2 entry = (Optional2) other;
      // Key and value must be non-null, since equals and hashCode call methods on them.
      return this.key.equals(entry.key) && this.value.equals(entry.value);
   }

   @Override
   public int hashCode() {
      // The XOR of both hashes, so an entry whose key and value are equal objects hashes to 0.
      return this.key.hashCode() ^ this.value.hashCode();
   }

   @Override
   public String toString() {
      return this.key + "=" + this.value;
   }
}
