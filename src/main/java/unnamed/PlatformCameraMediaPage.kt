/*
 * Holds one page of camera media listing results: the items, paging offsets, a total and an
 * unfiltered total count, the available format codes and storage ids, and capability flags. toList
 * flattens the twelve fields into a list in fixed order and the companion fromList rebuilds an
 * instance from the same indices, so the two must change together. equals and hashCode replace the
 * generated data class versions and go field by field through DeepEquality.
 */
package unnamed

data class PlatformCameraMediaPage(
  val items: List<PlatformCameraMediaItem>,
  val offset: Long,
  val nextOffset: Long,
  val totalCount: Long,
  val unfilteredTotalCount: Long,
  val availableObjectFormatCodes: List<Long>,
  val availableStorageIds: List<Long>,
  val canDelete: Boolean,
  val canSetProtection: Boolean? = null,
  val canSetRating: Boolean? = null,
  val supportsFastRawRenderedPairing: Boolean? = null,
  val supportsBurstGroupingMetadata: Boolean? = null,
) {
  /**
   * Each position here is the index fromList reads back; the last four entries may be null.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      items,
      offset,
      nextOffset,
      totalCount,
      unfilteredTotalCount,
      availableObjectFormatCodes,
      availableStorageIds,
      canDelete,
      canSetProtection,
      canSetRating,
      supportsFastRawRenderedPairing,
      supportsBurstGroupingMetadata,
    )
  }

  override fun equals(other: Any?): Boolean {
    // The runtime class must match exactly, so a subclass or any other type never compares equal;
    // the null check comes first so javaClass is never read on null.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    // The cast cannot fail after the class check; all twelve fields must match for true, and &&
    // stops at the first mismatch.
    val that = other as PlatformCameraMediaPage
    return DeepEquality.deepEquals(this.items, that.items) &&
      DeepEquality.deepEquals(this.offset, that.offset) &&
      DeepEquality.deepEquals(this.nextOffset, that.nextOffset) &&
      DeepEquality.deepEquals(this.totalCount, that.totalCount) &&
      DeepEquality.deepEquals(this.unfilteredTotalCount, that.unfilteredTotalCount) &&
      DeepEquality.deepEquals(this.availableObjectFormatCodes, that.availableObjectFormatCodes) &&
      DeepEquality.deepEquals(this.availableStorageIds, that.availableStorageIds) &&
      DeepEquality.deepEquals(this.canDelete, that.canDelete) &&
      DeepEquality.deepEquals(this.canSetProtection, that.canSetProtection) &&
      DeepEquality.deepEquals(this.canSetRating, that.canSetRating) &&
      DeepEquality.deepEquals(this.supportsFastRawRenderedPairing, that.supportsFastRawRenderedPairing) &&
      DeepEquality.deepEquals(this.supportsBurstGroupingMetadata, that.supportsBurstGroupingMetadata)
  }

  override fun hashCode(): Int {
    // Seeding with the class hash and folding each field as 31 * result + fieldHash makes field
    // order matter, and Int overflow simply wraps; this must hash the same fields that equals
    // compares.
    var result = javaClass.hashCode()
    result = 31 * result + DeepEquality.deepHash(this.items)
    result = 31 * result + DeepEquality.deepHash(this.offset)
    result = 31 * result + DeepEquality.deepHash(this.nextOffset)
    result = 31 * result + DeepEquality.deepHash(this.totalCount)
    result = 31 * result + DeepEquality.deepHash(this.unfilteredTotalCount)
    result = 31 * result + DeepEquality.deepHash(this.availableObjectFormatCodes)
    result = 31 * result + DeepEquality.deepHash(this.availableStorageIds)
    result = 31 * result + DeepEquality.deepHash(this.canDelete)
    result = 31 * result + DeepEquality.deepHash(this.canSetProtection)
    result = 31 * result + DeepEquality.deepHash(this.canSetRating)
    result = 31 * result + DeepEquality.deepHash(this.supportsFastRawRenderedPairing)
    result = 31 * result + DeepEquality.deepHash(this.supportsBurstGroupingMetadata)
    return result
  }

  companion object {
    fun fromList(list: List<Any?>): PlatformCameraMediaPage {
      // A list shorter than twelve entries throws IndexOutOfBoundsException, and a wrong type
      // throws ClassCastException, such as an Int where Long is expected; the List casts check
      // only the outer type, not the elements.
      val items = list[0] as List<PlatformCameraMediaItem>
      val offset = list[1] as Long
      val nextOffset = list[2] as Long
      val totalCount = list[3] as Long
      val unfilteredTotalCount = list[4] as Long
      val availableObjectFormatCodes = list[5] as List<Long>
      val availableStorageIds = list[6] as List<Long>
      val canDelete = list[7] as Boolean
      // Indices 8 to 11 accept null, matching the optional constructor parameters.
      val canSetProtection = list[8] as Boolean?
      val canSetRating = list[9] as Boolean?
      val supportsFastRawRenderedPairing = list[10] as Boolean?
      val supportsBurstGroupingMetadata = list[11] as Boolean?
      return PlatformCameraMediaPage(items, offset, nextOffset, totalCount, unfilteredTotalCount, availableObjectFormatCodes, availableStorageIds, canDelete, canSetProtection, canSetRating, supportsFastRawRenderedPairing, supportsBurstGroupingMetadata)
    }
  }
}
