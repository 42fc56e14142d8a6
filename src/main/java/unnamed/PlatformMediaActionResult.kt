/*
 * Records how many media items were requested and how many succeeded, plus the ids that failed. It
 * converts to and from a three-element list in that order.
 */
package unnamed

data class PlatformMediaActionResult(
  val requestedCount: Long,
  val succeededCount: Long,
  val failedIds: List<String>
) {
  companion object {
    fun fromList(list: List<Any?>): PlatformMediaActionResult {
      // A boxed Int at index 0 or 1 throws ClassCastException, because only a Long passes these
      // casts.
      val requestedCount = list[0] as Long
      val succeededCount = list[1] as Long
      val failedIds = list[2] as List<String>
      return PlatformMediaActionResult(requestedCount, succeededCount, failedIds)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      requestedCount,
      succeededCount,
      failedIds,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformMediaActionResult
    return DeepEquality.deepEquals(this.requestedCount, that.requestedCount) &&
      DeepEquality.deepEquals(this.succeededCount, that.succeededCount) &&
      DeepEquality.deepEquals(this.failedIds, that.failedIds)
  }

  override fun hashCode(): Int {
    // For example, with a class hash of 1 and field hashes of 2, 3 and 4, the steps give 33, then
    // 1026, then 31810.
    var result = javaClass.hashCode()
    result = 31 * result + DeepEquality.deepHash(this.requestedCount)
    result = 31 * result + DeepEquality.deepHash(this.succeededCount)
    result = 31 * result + DeepEquality.deepHash(this.failedIds)
    return result
  }
}
