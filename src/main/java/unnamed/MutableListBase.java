package unnamed;

import java.util.AbstractList;

/** A list that can be frozen: once isMutable is false, every change throws UnsupportedOperationException. */
public abstract class MutableListBase extends AbstractList implements RandomAccessMarker {
   public boolean isMutable;

   public MutableListBase(boolean isMutable) {
      this.isMutable = isMutable;
   }

   public final void checkMutable() {
      if (!this.isMutable) {
         throw new UnsupportedOperationException();
      }
   }
}
