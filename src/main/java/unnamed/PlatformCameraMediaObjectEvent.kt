/*
 * Describes a change event as a list of handles, a volatility flag and two optional fields. It
 * round-trips through a four-element positional list whose order must match between toList and
 * fromList.
 */
package unnamed

data class PlatformCameraMediaObjectEvent(
  val handles: List<Long>,
  val isVolatile: Boolean,
  val changedHandles: List<Long>? = null,
  val protectionCatalogChanged: Boolean? = null
) {
  fun toList(): List<Any?> {
    return listOf<Any?>(
      handles,
      isVolatile,
      changedHandles,
      protectionCatalogChanged
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformCameraMediaObjectEvent
    // isVolatile is compared through PigeonUtils like the lists, so all four fields, nulls
    // included, take part in equality and in the hash below.
    return PigeonUtils.deepEquals(this.handles, that.handles) &&
      PigeonUtils.deepEquals(this.isVolatile, that.isVolatile) &&
      PigeonUtils.deepEquals(this.changedHandles, that.changedHandles) &&
      PigeonUtils.deepEquals(this.protectionCatalogChanged, that.protectionCatalogChanged)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.handles)
    result = 31 * result + PigeonUtils.deepHash(this.isVolatile)
    result = 31 * result + PigeonUtils.deepHash(this.changedHandles)
    result = 31 * result + PigeonUtils.deepHash(this.protectionCatalogChanged)
    return result
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlatformCameraMediaObjectEvent {
      val handles = pigeonVar_list[0] as List<Long>
      // A null or non-Boolean at index 1 fails this non-null cast and throws.
      val isVolatile = pigeonVar_list[1] as Boolean
      // A null at index 2 or 3 passes the nullable casts unchanged, but the input still needs four
      // elements or indexing throws.
      val changedHandles = pigeonVar_list[2] as List<Long>?
      val protectionCatalogChanged = pigeonVar_list[3] as Boolean?
      return PlatformCameraMediaObjectEvent(handles, isVolatile, changedHandles, protectionCatalogChanged)
    }
  }
}
