/*
 * Lists four colors, each with an integer raw code, and maps a raw code back to its constant
 * through Companion.ofRaw.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Color2 {
   RED(0),
   GREEN(1),
   BLUE(2),
   YELLOW(3);

   /**
    * Built once from values() when the class loads, so getEntries returns the same list on every
    * call.
    */
   private static final EnumEntries $ENTRIES = EnumUtils.wrapEnumValues(values());
   public static final Color2.Companion Companion;
   private final int raw;

   Color2(int raw) {
      this.raw = raw;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   public final int getRaw() {
      return this.raw;
   }

   static {
      Companion = new Color2.Companion((DefaultConstructorMarker)null);
   }

   public static final class Companion {
      private Companion() {
      }

      public final Color2 ofRaw(int raw) {
         Color2[] colors;
         // Linear scan over all constants. ofRaw(2) returns BLUE, and a code with no match, such
         // as 7, returns null rather than throwing.
         int count = (colors = Color2.values()).length;

         for(int index = 0; index < count; ++index) {
            Color2 color = colors[index];
            if(color.getRaw() == raw) {
               return color;
            }
         }

         return null;
      }

      /**
       * Used by the static initializer to create the single Companion.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
