package unnamed;

/** An IndexedCollectionBase read entry by entry: get gives the key at an index, getValue its value. */
public class Collection2 extends IndexedCollectionBase {
   public final Object get(int index) {
      return this.array[2 * index];
   }

   public final Object getValue(int index) {
      return this.valueAt(index);
   }
}
