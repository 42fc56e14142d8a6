package unnamed;

/**
 * Entries kept in insertion order in parallel arrays: the first size slots of keys and values are
 * used, and hashCode holds each key's hash, or -1 where the entry was removed. modCount counts the
 * changes, so iterators can tell when the map changed under them.
 */
public final class ArrayMap {
   public Object[] keys = new Object[0];
   public Object[] values = new Object[0];
   public int[] hashCode = new int[0];
   public int size;
   public int modCount;
   public boolean readOnly;

   public final void checkMutable() {
      if (this.readOnly) {
         throw new UnsupportedOperationException();
      }
   }

   /** Removes the entry in slot index; the slot stays, marked removed. */
   public final void removeAt(int index) {
      this.keys[index] = null;
      this.values[index] = null;
      this.hashCode[index] = -1;
      this.modCount++;
   }
}
