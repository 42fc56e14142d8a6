/*
 * Lists three color modes and exposes them as a Kotlin EnumEntries view.
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum ColorMode {
   ColorOverlay,
   Mono,
   Outline;

   /**
    * Built once from values(), so getEntries returns the same list on every call.
    */
   private static final EnumEntries $ENTRIES = new EnumList<>(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
