/*
 * Allocates two arrays of the same length, one for values and one for ThreadLocalContextElement
 * entries, with every slot starting as null.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class ArrayPair {
   public final Object[] values;
   public final ThreadLocalContextElement[] elements;

   public ArrayPair(int count, CoroutineContext context) {
      this.values = new Object[count];
      this.elements = new ThreadLocalContextElement[count];
   }
}
