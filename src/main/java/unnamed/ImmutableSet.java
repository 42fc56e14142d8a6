package unnamed;

import java.util.AbstractSet;

/** A set that never changes; its elements can also be read as a list, made once on first use. */
public abstract class ImmutableSet extends AbstractSet {
   public final int kind;
   private transient ImmutableList asList;

   public ImmutableSet(int kind) {
      this.kind = kind;
   }

   public final ImmutableList asList() {
      ImmutableList list = this.asList;
      if (list == null) {
         list = this.createAsList();
         this.asList = list;
      }
      return list;
   }

   public abstract ImmutableList createAsList();

   /** Copies the elements to the start of copyTo and returns how many there are. */
   public abstract int copyIntoArray(Object[] copyTo);
}
