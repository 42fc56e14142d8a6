/*
 * Five probe states, each carrying an int raw code, with a Companion lookup from a code back to
 * its state.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ProbeState {
   DISCOVERED(0),
   PROBING(1),
   REACHABLE(2),
   UNREACHABLE(3),
   LOST(4);

   public static final Companion Companion = new Companion(null);
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   /**
    * The raw codes here run from 0 to 4 in declaration order, so each equals its constant's
    * ordinal.
    */
   private final int raw;

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   private ProbeState(int raw) {
      this.raw = raw;
   }

   public final int getRaw() {
      return this.raw;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Linear search over all constants. An unknown code such as 5 or -1 yields null, so callers
       * must handle a missing state.
       */
      public final ProbeState ofRaw(int raw) {
         for (ProbeState entry : ProbeState.values()) {
            if (entry.getRaw() == raw) {
               return entry;
            }
         }

         return null;
      }
   }
}
