/*
 * Four color constants with an entries list built once from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum PrimaryColor {
   Red,
   Green,
   Blue,
   Yellow;

   private static final EnumEntries $ENTRIES = EnumEntriesSupport.entriesOf(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
