/*
 * Immutable page of listing results with value equality. It holds the item slice, its offset and
 * the offset for the next request, two totals, the available format codes and storage ids, and two
 * capability flags. equals, hashCode and toString each cover all nine fields.
 */
package unnamed;

import java.util.List;

public final class Page {
   public final List items;
   public final int offset;
   public final int nextOffset;
   public final int totalCount;
   public final int unfilteredTotalCount;
   public final List availableObjectFormatCodes;
   public final List availableStorageIds;
   public final boolean supportsFastRawRenderedPairing;
   public final boolean supportsBurstGroupingMetadata;

   /**
    * Stores the lists as given, without copying, so later changes to a passed list show through
    * this page.
    */
   public Page(List items, int offset, int nextOffset, int totalCount, int unfilteredTotalCount, List availableObjectFormatCodes, List availableStorageIds, boolean supportsFastRawRenderedPairing, boolean supportsBurstGroupingMetadata) {
      this.items = items;
      this.offset = offset;
      this.nextOffset = nextOffset;
      this.totalCount = totalCount;
      this.unfilteredTotalCount = unfilteredTotalCount;
      this.availableObjectFormatCodes = availableObjectFormatCodes;
      this.availableStorageIds = availableStorageIds;
      this.supportsFastRawRenderedPairing = supportsFastRawRenderedPairing;
      this.supportsBurstGroupingMetadata = supportsBurstGroupingMetadata;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Page)) {
         return false;
      } else {
         Page page = (Page)other;
         // Fields are compared in declaration order and the first mismatch returns false.
         // List.equals is order-sensitive, so the same items in another order make two pages
         // unequal.
         if (!this.items.equals(page.items)) {
            return false;
         } else if (this.offset != page.offset) {
            return false;
         } else if (this.nextOffset != page.nextOffset) {
            return false;
         } else if (this.totalCount != page.totalCount) {
            return false;
         } else if (this.unfilteredTotalCount != page.unfilteredTotalCount) {
            return false;
         } else if (!this.availableObjectFormatCodes.equals(page.availableObjectFormatCodes)) {
            return false;
         } else if (!this.availableStorageIds.equals(page.availableStorageIds)) {
            return false;
         } else if (this.supportsFastRawRenderedPairing != page.supportsFastRawRenderedPairing) {
            return false;
         } else {
            return this.supportsBurstGroupingMetadata == page.supportsBurstGroupingMetadata;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds each field into a running hash with multiplier 31 through the Outlines helpers, in
      // the same field order that equals uses, so equal pages hash alike.
      int result = this.items.hashCode();
      result = Outlines.hashInt(this.offset, result * 31, 31);
      result = Outlines.hashInt(this.nextOffset, result, 31);
      result = Outlines.hashInt(this.totalCount, result, 31);
      result = Outlines.hashInt(this.unfilteredTotalCount, result, 31);
      result = Outlines.hashObject(this.availableObjectFormatCodes, result, 31);
      result = Outlines.hashObject(this.availableStorageIds, result, 31);
      result = Outlines.hashBoolean(result, 31, this.supportsFastRawRenderedPairing);
      // The last flag is added without a further multiply. Boolean.hashCode gives 1231 for true
      // and 1237 for false, so two pages that differ only in this flag have hashes 6 apart.
      return result + Boolean.hashCode(this.supportsBurstGroupingMetadata);
   }

   @Override
   public final String toString() {
      // Prints every field by name, and the lists appear through their own toString.
      return "Page(items=" + this.items + ", offset=" + this.offset + ", nextOffset=" + this.nextOffset + ", totalCount=" + this.totalCount + ", unfilteredTotalCount=" + this.unfilteredTotalCount + ", availableObjectFormatCodes=" + this.availableObjectFormatCodes + ", availableStorageIds=" + this.availableStorageIds + ", supportsFastRawRenderedPairing=" + this.supportsFastRawRenderedPairing + ", supportsBurstGroupingMetadata=" + this.supportsBurstGroupingMetadata + ")";
   }
}
