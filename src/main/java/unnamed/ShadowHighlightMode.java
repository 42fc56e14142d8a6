/*
 * Five shadow and highlight modes; getEntries returns a cached entry list in declaration order.
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum ShadowHighlightMode {
   Off,
   All,
   Highlight,
   Midtone,
   Shadows;

   private static final EnumEntries $ENTRIES = NetworkUtils.wrapEnumValues(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
