/*
 * Holds two optional millisecond timestamps and converts them to and from a positional list:
 * toList writes the location value then the push value, and fromList reads indexes 0 and 1 in that
 * order. equals and hashCode use DeepEquality and require the exact same class.
 */
package unnamed

data class PlatformCameraGpsStatus (
  val latestLocationTimestampMillis: Long? = null,
  val latestPushTimestampMillis: Long? = null
)
{
  fun toList(): List<Any?> {
    return listOf(
      latestLocationTimestampMillis,
      latestPushTimestampMillis,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformCameraGpsStatus
    return DeepEquality.deepEquals(this.latestLocationTimestampMillis, that.latestLocationTimestampMillis) &&
      DeepEquality.deepEquals(this.latestPushTimestampMillis, that.latestPushTimestampMillis)
  }
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + DeepEquality.deepHash(this.latestLocationTimestampMillis)
    result = 31 * result + DeepEquality.deepHash(this.latestPushTimestampMillis)
    return result
  }
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlatformCameraGpsStatus {
      // Throws if the list has fewer than two items or a non-null item is not a Long.
      val latestLocationTimestampMillis = pigeonVar_list[0] as Long?
      val latestPushTimestampMillis = pigeonVar_list[1] as Long?
      return PlatformCameraGpsStatus(latestLocationTimestampMillis, latestPushTimestampMillis)
    }
  }
}
