/*
 * Iterator over three kinds of source, chosen by kind: 0 reads Collection2.get, 1 reads
 * Collection2.getValue, and 2 reads ArrayHolder.elements directly. position is the next index to
 * return. size is the source's count taken at construction and lowered by each remove. canRemove
 * allows one remove after each next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
   public int kind;
   public int position;
   public int size;
   public boolean canRemove;
   public Object source;

   @Override
   public void remove() {
      // Steps position back to the element just returned and removes it there. With size 3 and two
      // calls to next, position is 2; remove deletes index 1 and leaves position at 1 and size at
      // 2.
      if(canRemove) {
         --position;
         int index = position;
         switch(kind) {
            case 0:
               ((Collection2)source).removeAt(index);
               break;
            case 1:
               ((Collection2)source).removeAt(index);
               break;
            default:
               ((ArrayHolder)source).removeAt(index);
         }

         --size;
         canRemove = false;
      } else {
         // A remove without a preceding next only logs a warning and changes nothing.
         Logger2.warn("Call next() before removing an element.");
      }
   }

   /**
    * Sets only the bound; the other constructors call it and then pick the kind and source.
    */
   public ElementIterator(int size) {
      this.size = size;
   }

   public ElementIterator(ArrayHolder holder) {
      this(holder.size);
      kind = 2;
      source = holder;
   }

   @Override
   public Object next() {
      if(hasNext()) {
         Object element;
         int index;
         index = position;
         switch(kind) {
            case 0:
               element = ((Collection2)source).get(index);
               break;
            case 1:
               element = ((Collection2)source).getValue(index);
               break;
            default:
               element = ((ArrayHolder)source).elements[index];
         }

         ++position;
         canRemove = true;
         return element;
      } else {
         // Reading past size throws, as the Iterator contract requires.
         throw new NoSuchElementException();
      }
   }

   @Override
   public boolean hasNext() {
      // Compares against the stored size, not the live count, so changes made to the source
      // outside this iterator are not seen.
      return position < size;
   }

   public ElementIterator(Collection2 collection, int kind) {
      this(collection.count);
      this.kind = kind;
      switch(kind) {
         case 1:
            source = collection;
            break;
         default:
            source = collection;
      }
   }
}
