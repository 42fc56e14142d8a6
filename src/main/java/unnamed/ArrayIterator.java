package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Reads an array from the first element to the last. */
public final class ArrayIterator implements Iterator {
   public final int kind;
   public final Object[] array;
   public int index;

   public ArrayIterator(int kind, Object[] array) {
      this.kind = kind;
      this.array = array;
   }

   @Override
   public final boolean hasNext() {
      return this.index < this.array.length;
   }

   @Override
   public final Object next() {
      if (this.index >= this.array.length) {
         throw new NoSuchElementException(String.valueOf(this.index));
      }
      return this.array[this.index++];
   }
}
