package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the items of a FilteredIterable's source one ahead and hands on those for which the
 * filter's answer is true, or false when the iterable is reversed.
 */
public final class FilteredIterator implements Iterator {
   public final Iterator source;
   public final FilteredIterable owner;
   /** -1 while the next item is unknown, 1 when it is in nextItem, 0 at the end. */
   public int nextState = -1;
   public Object nextItem;

   public FilteredIterator(FilteredIterable owner) {
      this.owner = owner;
      this.source = owner.source.iterator();
   }

   private void calcNext() {
      while (this.source.hasNext()) {
         Object item = this.source.next();
         if ((Boolean) this.owner.filter.invoke(item) != this.owner.reverse) {
            this.nextItem = item;
            this.nextState = 1;
            return;
         }
      }
      this.nextState = 0;
   }

   @Override
   public final boolean hasNext() {
      if (this.nextState == -1) {
         this.calcNext();
      }
      return this.nextState == 1;
   }

   @Override
   public final Object next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      }
      Object item = this.nextItem;
      this.nextItem = null;
      this.nextState = -1;
      return item;
   }
}
