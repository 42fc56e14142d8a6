package unnamed;

import java.util.AbstractList;

/** A list that never changes. */
public abstract class ImmutableList extends AbstractList {
   /** Copies the elements to the start of copyTo and returns how many there are. */
   public final int copyIntoArray(Object[] copyTo) {
      int size = this.size();
      for (int i = 0; i < size; i++) {
         copyTo[i] = this.get(i);
      }
      return size;
   }
}
