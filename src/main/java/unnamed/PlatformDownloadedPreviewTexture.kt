/*
 * Immutable triple of Long texture id, pixel width and pixel height that round-trips through a
 * positional list via toList and fromList; equality and hashing require exactly the same class.
 */
package unnamed

data class PlatformDownloadedPreviewTexture(
  val textureId: Long,
  val pixelWidth: Long,
  val pixelHeight: Long,
) {
  fun toList(): List<Any?> {
    return listOf<Any?>(
      textureId,
      pixelWidth,
      pixelHeight,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformDownloadedPreviewTexture
    return ValueUtils.deepEquals(textureId, that.textureId) &&
      ValueUtils.deepEquals(pixelWidth, that.pixelWidth) &&
      ValueUtils.deepEquals(pixelHeight, that.pixelHeight)
  }

  override fun hashCode(): Int {
    // Seeding with the class hash makes equal fields in another class hash differently.
    var result = javaClass.hashCode()
    result = 31 * result + ValueUtils.deepHash(textureId)
    result = 31 * result + ValueUtils.deepHash(pixelWidth)
    result = 31 * result + ValueUtils.deepHash(pixelHeight)
    return result
  }

  companion object {
    /**
     * Expects id, width and height as Long at indices 0, 1 and 2; a shorter list or another type
     * throws.
     */
    fun fromList(list: List<Any?>): PlatformDownloadedPreviewTexture {
      val textureId = list[0] as Long
      val pixelWidth = list[1] as Long
      val pixelHeight = list[2] as Long
      return PlatformDownloadedPreviewTexture(textureId, pixelWidth, pixelHeight)
    }
  }
}
