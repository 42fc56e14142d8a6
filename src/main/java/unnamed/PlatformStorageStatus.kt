/*
 * Carries storage figures across a message channel as a flat six-element list. fromList reads
 * indexes 0 to 5 in the same order that toList writes them, so the two must change together.
 * Equality and hashing compare and mix the fields one by one through PigeonUtils helpers.
 */
package unnamed

data class PlatformStorageStatus(
  val storageId: Long,
  val maxCapacityBytes: Long,
  val freeSpaceBytes: Long,
  val freeSpaceInImages: Long,
  val storageDescription: String? = null,
  val volumeLabel: String? = null
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlatformStorageStatus {
      // A value that is not a Long throws ClassCastException, and a list shorter than six entries
      // throws IndexOutOfBoundsException.
      val storageId = pigeonVar_list[0] as Long
      val maxCapacityBytes = pigeonVar_list[1] as Long
      val freeSpaceBytes = pigeonVar_list[2] as Long
      val freeSpaceInImages = pigeonVar_list[3] as Long
      // The nullable cast lets a null description through but still rejects values of other types.
      val storageDescription = pigeonVar_list[4] as String?
      val volumeLabel = pigeonVar_list[5] as String?
      return PlatformStorageStatus(storageId, maxCapacityBytes, freeSpaceBytes, freeSpaceInImages, storageDescription, volumeLabel)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      storageId,
      maxCapacityBytes,
      freeSpaceBytes,
      freeSpaceInImages,
      storageDescription,
      volumeLabel,
    )
  }
  override fun equals(other: Any?): Boolean {
    // Runtime classes must match exactly, so an instance of a subclass is never equal.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val other = other as PlatformStorageStatus
    return PigeonUtils.deepEquals(this.storageId, other.storageId) &&
      PigeonUtils.deepEquals(this.maxCapacityBytes, other.maxCapacityBytes) &&
      PigeonUtils.deepEquals(this.freeSpaceBytes, other.freeSpaceBytes) &&
      PigeonUtils.deepEquals(this.freeSpaceInImages, other.freeSpaceInImages) &&
      PigeonUtils.deepEquals(this.storageDescription, other.storageDescription) &&
      PigeonUtils.deepEquals(this.volumeLabel, other.volumeLabel)
  }

  override fun hashCode(): Int {
    // The hash is seeded with the class hash, then each field is mixed in with multiplier 31, in
    // the same order that equals compares them.
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.storageId)
    result = 31 * result + PigeonUtils.deepHash(this.maxCapacityBytes)
    result = 31 * result + PigeonUtils.deepHash(this.freeSpaceBytes)
    result = 31 * result + PigeonUtils.deepHash(this.freeSpaceInImages)
    result = 31 * result + PigeonUtils.deepHash(this.storageDescription)
    result = 31 * result + PigeonUtils.deepHash(this.volumeLabel)
    return result
  }
}
