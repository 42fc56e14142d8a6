/*
 * Iterates the longs from first to last, last included, one step at a time. If first is greater
 * than last the range is empty: hasNext is false from the start. next boxes each value that
 * nextLong returns, and remove is refused.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LongRangeIterator implements Iterator {
   public boolean hasRemaining;
   public long next;
   public final long last;

   public LongRangeIterator(long first, long last) {
      this.last = last;
      boolean hasElements;
      if (first <= last) {
         hasElements = true;
      } else {
         hasElements = false;
      }

      this.hasRemaining = hasElements;
      long start;
      if (!hasElements) {
         // With no elements, next is set to last, so the first nextLong call takes the end branch
         // and throws.
         start = last;
      } else {
         start = first;
      }

      this.next = start;
   }

   @Override
   public final boolean hasNext() {
      return this.hasRemaining;
   }

   @Override
   public final Object next() {
      return this.nextLong();
   }

   public final long nextLong() {
      long value = this.next;
      // Comparing with last instead of incrementing past it keeps last equal to Long.MAX_VALUE
      // from overflowing. Example (3,5): 3 and 4 advance next, 5 clears hasRemaining, a fourth
      // call throws.
      if (value == this.last) {
         if (this.hasRemaining) {
            this.hasRemaining = false;
         } else {
            throw new NoSuchElementException();
         }
      } else {
         this.next = value + 1L;
      }

      return value;
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
