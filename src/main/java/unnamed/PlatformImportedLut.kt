package unnamed

/**
 * A single LUT the user has imported, as reported by the platform.
 */
data class PlatformImportedLut(
  /** Stable identifier of the imported LUT. */
  val id: String,
  /** Display name. */
  val name: String
)
{
  /**
   * This order is the layout fromList reads: id at index 0, name at index 1.
   */
  fun toList(): List<Any?> {
    return listOf(
      id,
      name,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformImportedLut
    return DeepEqualityUtils.deepEquals(id, that.id) &&
      DeepEqualityUtils.deepEquals(name, that.name)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + DeepEqualityUtils.deepHash(id)
    result = 31 * result + DeepEqualityUtils.deepHash(name)
    return result
  }

  companion object {
    fun fromList(list: List<Any?>): PlatformImportedLut{
      // Both slots are non-null, so a null or missing entry makes this throw.
      val id = list[0] as String
      val name = list[1] as String
      return PlatformImportedLut(id, name)
    }
  }
}
