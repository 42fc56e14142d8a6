/*
 * Holds one camera media entry's PTP object metadata: required sizes, codes and handles, plus
 * optional rating, companion-object, date and keyword values. The class also converts that entry
 * to and from a flat positional list of 28 values. toList writes the list and the companion
 * fromList reads it back, both in the same fixed index order, so the two must be changed together.
 * equals and hashCode walk every one of the 28 properties in that same order through PigeonUtils
 * helpers.
 */
package unnamed

/**
 * Camera media inventory row.
 */
data class PlatformCameraMediaItem (
  /** PTP object handle. */
  val handle: Long,
  val filename: String,
  val byteSize: Long,
  val pixelWidth: Long,
  val pixelHeight: Long,
  val kind: PlatformMediaKind,
  val hasThumbnail: Boolean,
  /** PTP `StorageID` — identifies which card/store holds this object */
  val storageId: Long,
  /** PTP `ObjectFormat` code. */
  val objectFormatCode: Long,
  /** PTP protection status. */
  val protectionStatus: Long,
  /** Thumbnail properties. */
  val thumbFormatCode: Long,
  val thumbByteSize: Long,
  val thumbPixelWidth: Long,
  val thumbPixelHeight: Long,
  val imageBitDepth: Long,
  /** PTP `ParentObject` handle. */
  val parentObject: Long,
  /** PTP association/container classification. */
  val associationType: Long,
  val associationDescription: Long,
  val sequenceNumber: Long,
  val continuousId: Long? = null,
  val hasRating: Boolean? = null,
  val rating: Long? = null,
  val companionHandle: Long? = null,
  val companionStorageId: Long? = null,
  val companionObjectFormatCode: Long? = null,
  val captureDate: String? = null,
  val modificationDate: String? = null,
  val keywords: String? = null
) {
  /**
   * Builds the positional form in constructor order, so the list always has exactly 28 entries.
   * For example, handle is at index 0, storageId at 7, sequenceNumber at 18 and keywords at 27.
   * Optional properties still take their slot even when null, which keeps every later index fixed.
   */
  fun toList(): List<Any?> {
    return listOf(
      handle,
      filename,
      byteSize,
      pixelWidth,
      pixelHeight,
      kind,
      hasThumbnail,
      storageId,
      objectFormatCode,
      protectionStatus,
      thumbFormatCode,
      thumbByteSize,
      thumbPixelWidth,
      thumbPixelHeight,
      imageBitDepth,
      parentObject,
      associationType,
      associationDescription,
      sequenceNumber,
      continuousId,
      hasRating,
      rating,
      companionHandle,
      companionStorageId,
      companionObjectFormatCode,
      captureDate,
      modificationDate,
      keywords,
    )
  }

  /**
   * Two rows are equal only when all 28 properties match under PigeonUtils.deepEquals. The &&
   * chain stops at the first property that differs.
   */
  override fun equals(other: Any?): Boolean {
    // Checks for null and compares runtime classes exactly, so only another
    // PlatformCameraMediaItem passes. This also guards the unchecked cast below.
    if (other == null || other.javaClass != PlatformCameraMediaItem::class.java) {
      return false
    }
    // Returns early for the same instance, skipping the 28 property comparisons.
    if (this === other) {
      return true
    }
    // The cast cannot fail here, because the class check above already returned false for any
    // other type.
    val that = other as PlatformCameraMediaItem
    return PigeonUtils.deepEquals(this.handle, that.handle) &&
      PigeonUtils.deepEquals(this.filename, that.filename) &&
      PigeonUtils.deepEquals(this.byteSize, that.byteSize) &&
      PigeonUtils.deepEquals(this.pixelWidth, that.pixelWidth) &&
      PigeonUtils.deepEquals(this.pixelHeight, that.pixelHeight) &&
      PigeonUtils.deepEquals(this.kind, that.kind) &&
      PigeonUtils.deepEquals(this.hasThumbnail, that.hasThumbnail) &&
      PigeonUtils.deepEquals(this.storageId, that.storageId) &&
      PigeonUtils.deepEquals(this.objectFormatCode, that.objectFormatCode) &&
      PigeonUtils.deepEquals(this.protectionStatus, that.protectionStatus) &&
      PigeonUtils.deepEquals(this.thumbFormatCode, that.thumbFormatCode) &&
      PigeonUtils.deepEquals(this.thumbByteSize, that.thumbByteSize) &&
      PigeonUtils.deepEquals(this.thumbPixelWidth, that.thumbPixelWidth) &&
      PigeonUtils.deepEquals(this.thumbPixelHeight, that.thumbPixelHeight) &&
      PigeonUtils.deepEquals(this.imageBitDepth, that.imageBitDepth) &&
      PigeonUtils.deepEquals(this.parentObject, that.parentObject) &&
      PigeonUtils.deepEquals(this.associationType, that.associationType) &&
      PigeonUtils.deepEquals(this.associationDescription, that.associationDescription) &&
      PigeonUtils.deepEquals(this.sequenceNumber, that.sequenceNumber) &&
      PigeonUtils.deepEquals(this.continuousId, that.continuousId) &&
      PigeonUtils.deepEquals(this.hasRating, that.hasRating) &&
      PigeonUtils.deepEquals(this.rating, that.rating) &&
      PigeonUtils.deepEquals(this.companionHandle, that.companionHandle) &&
      PigeonUtils.deepEquals(this.companionStorageId, that.companionStorageId) &&
      PigeonUtils.deepEquals(this.companionObjectFormatCode, that.companionObjectFormatCode) &&
      PigeonUtils.deepEquals(this.captureDate, that.captureDate) &&
      PigeonUtils.deepEquals(this.modificationDate, that.modificationDate) &&
      PigeonUtils.deepEquals(this.keywords, that.keywords)
  }

  /**
   * Any property added to or removed from equals must be mirrored here, so that equal rows keep
   * equal hash codes.
   */
  override fun hashCode(): Int {
    // Seeds the hash with the class's own hash before folding in each property with the usual
    // multiply-by-31 step. Int overflow simply wraps around. With only two properties this would
    // give 31*(31*seed + h(handle)) + h(filename).
    var result = PlatformCameraMediaItem::class.java.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.handle)
    result = 31 * result + PigeonUtils.deepHash(this.filename)
    result = 31 * result + PigeonUtils.deepHash(this.byteSize)
    result = 31 * result + PigeonUtils.deepHash(this.pixelWidth)
    result = 31 * result + PigeonUtils.deepHash(this.pixelHeight)
    result = 31 * result + PigeonUtils.deepHash(this.kind)
    result = 31 * result + PigeonUtils.deepHash(this.hasThumbnail)
    result = 31 * result + PigeonUtils.deepHash(this.storageId)
    result = 31 * result + PigeonUtils.deepHash(this.objectFormatCode)
    result = 31 * result + PigeonUtils.deepHash(this.protectionStatus)
    result = 31 * result + PigeonUtils.deepHash(this.thumbFormatCode)
    result = 31 * result + PigeonUtils.deepHash(this.thumbByteSize)
    result = 31 * result + PigeonUtils.deepHash(this.thumbPixelWidth)
    result = 31 * result + PigeonUtils.deepHash(this.thumbPixelHeight)
    result = 31 * result + PigeonUtils.deepHash(this.imageBitDepth)
    result = 31 * result + PigeonUtils.deepHash(this.parentObject)
    result = 31 * result + PigeonUtils.deepHash(this.associationType)
    result = 31 * result + PigeonUtils.deepHash(this.associationDescription)
    result = 31 * result + PigeonUtils.deepHash(this.sequenceNumber)
    result = 31 * result + PigeonUtils.deepHash(this.continuousId)
    result = 31 * result + PigeonUtils.deepHash(this.hasRating)
    result = 31 * result + PigeonUtils.deepHash(this.rating)
    result = 31 * result + PigeonUtils.deepHash(this.companionHandle)
    result = 31 * result + PigeonUtils.deepHash(this.companionStorageId)
    result = 31 * result + PigeonUtils.deepHash(this.companionObjectFormatCode)
    result = 31 * result + PigeonUtils.deepHash(this.captureDate)
    result = 31 * result + PigeonUtils.deepHash(this.modificationDate)
    result = 31 * result + PigeonUtils.deepHash(this.keywords)
    return result
  }

  /**
   * Holds the factory that reverses toList.
   */
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>): PlatformCameraMediaItem {
      // Reads the list by position, so it must follow toList's order exactly; elements after index
      // 27 are ignored. A list shorter than 28 entries fails with an index error, for example a
      // 19-element list fails at list[19]. A numeric slot holding a boxed Int instead of a Long
      // fails the cast.
      val handle = list[0] as Long
      val filename = list[1] as String
      val byteSize = list[2] as Long
      val pixelWidth = list[3] as Long
      val pixelHeight = list[4] as Long
      // The element at index 5 must already be a PlatformMediaKind instance; a raw number or
      // string in this slot fails the cast.
      val kind = list[5] as PlatformMediaKind
      val hasThumbnail = list[6] as Boolean
      val storageId = list[7] as Long
      val objectFormatCode = list[8] as Long
      val protectionStatus = list[9] as Long
      val thumbFormatCode = list[10] as Long
      val thumbByteSize = list[11] as Long
      val thumbPixelWidth = list[12] as Long
      val thumbPixelHeight = list[13] as Long
      val imageBitDepth = list[14] as Long
      val parentObject = list[15] as Long
      val associationType = list[16] as Long
      val associationDescription = list[17] as Long
      val sequenceNumber = list[18] as Long
      // Indices 0 to 18 are cast to non-null types, so a null in any of them throws. From here
      // through index 27 the casts are nullable, so a null element becomes a null property.
      val continuousId = list[19] as Long?
      val hasRating = list[20] as Boolean?
      val rating = list[21] as Long?
      val companionHandle = list[22] as Long?
      val companionStorageId = list[23] as Long?
      val companionObjectFormatCode = list[24] as Long?
      val captureDate = list[25] as String?
      val modificationDate = list[26] as String?
      val keywords = list[27] as String?
      return PlatformCameraMediaItem(handle, filename, byteSize, pixelWidth, pixelHeight, kind, hasThumbnail, storageId, objectFormatCode, protectionStatus, thumbFormatCode, thumbByteSize, thumbPixelWidth, thumbPixelHeight, imageBitDepth, parentObject, associationType, associationDescription, sequenceNumber, continuousId, hasRating, rating, companionHandle, companionStorageId, companionObjectFormatCode, captureDate, modificationDate, keywords)
    }
  }
}
