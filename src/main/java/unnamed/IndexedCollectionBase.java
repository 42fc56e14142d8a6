package unnamed;

/**
 * Keys and values kept in index order in one array: the key of entry i at 2i, its value at 2i + 1.
 * count is the number of entries.
 */
public class IndexedCollectionBase {
   public Object[] array = new Object[0];
   public int count;

   public final Object valueAt(int index) {
      return this.array[2 * index + 1];
   }

   public final int indexOfValue(Object value) {
      for (int i = 0; i < this.count; i++) {
         if (CommandFormatter.areEqual(value, this.array[2 * i + 1])) {
            return i;
         }
      }
      return -1;
   }

   /** Removes entry index; the entries after it move down by one. Returns the removed value. */
   public final Object removeAt(int index) {
      Object value = this.valueAt(index);
      System.arraycopy(this.array, 2 * index + 2, this.array, 2 * index, 2 * (this.count - index - 1));
      this.count--;
      this.array[2 * this.count] = null;
      this.array[2 * this.count + 1] = null;
      return value;
   }

   public final void clear() {
      this.array = new Object[0];
      this.count = 0;
   }

   public final boolean isEmpty() {
      return this.count == 0;
   }
}
