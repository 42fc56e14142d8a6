package unnamed;

import java.util.AbstractMap;

/** The entries of an ImmutableMapEntrySet as a list: entry i has its key at 2i and its value at 2i + 1. */
public final class ImmutableMapEntryAsList extends ImmutableList {
   public final ImmutableMapEntrySet set;

   public ImmutableMapEntryAsList(ImmutableMapEntrySet set) {
      this.set = set;
   }

   @Override
   public Object get(int index) {
      if (index < 0 || index >= this.set.size) {
         throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + this.set.size);
      }
      return new AbstractMap.SimpleImmutableEntry(this.set.entries[2 * index], this.set.entries[2 * index + 1]);
   }

   @Override
   public int size() {
      return this.set.size;
   }
}
