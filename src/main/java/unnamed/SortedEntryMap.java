package unnamed;

/** A map of SortedMapEntry that can be made read-only. */
public class SortedEntryMap {
   public boolean immutable;

   public final void checkMutable() {
      if (this.immutable) {
         throw new UnsupportedOperationException();
      }
   }
}
