/*
 * Holds a texture id with its width and height in pixels.
 */
package unnamed

data class AndroidGalleryPreviewTextureState(
    val textureId: Long,
    val pixelWidth: Int,
    val pixelHeight: Int
)
