/*
 * Holds three lists of Long handles (requested, succeeded and failed) and converts them to and
 * from a positional list. Equality and hashing go field by field through PigeonUtils. toList and
 * fromList must keep the same order; changing one alone would silently swap fields.
 */
package unnamed

data class PlatformCameraMediaMutationResult(
  val requestedHandles: List<Long>,
  val succeededHandles: List<Long>,
  val failedHandles: List<Long>
) {
  fun toList(): List<Any?> {
    return listOf<Any?>(
      requestedHandles,
      succeededHandles,
      failedHandles
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformCameraMediaMutationResult
    return PigeonUtils.deepEquals(this.requestedHandles, that.requestedHandles) &&
      PigeonUtils.deepEquals(this.succeededHandles, that.succeededHandles) &&
      PigeonUtils.deepEquals(this.failedHandles, that.failedHandles)
  }

  override fun hashCode(): Int {
    // Seeding with the class hash and folding each field with 31 makes the hash depend on field
    // order, so swapping the succeeded and failed lists generally changes it.
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.requestedHandles)
    result = 31 * result + PigeonUtils.deepHash(this.succeededHandles)
    result = 31 * result + PigeonUtils.deepHash(this.failedHandles)
    return result
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlatformCameraMediaMutationResult {
      // The casts cannot check element types, so a list holding non-Long values passes here and
      // fails only when an element is read as Long. An input shorter than three elements throws on
      // indexing.
      val requestedHandles = pigeonVar_list[0] as List<Long>
      val succeededHandles = pigeonVar_list[1] as List<Long>
      val failedHandles = pigeonVar_list[2] as List<Long>
      return PlatformCameraMediaMutationResult(requestedHandles, succeededHandles, failedHandles)
    }
  }
}
