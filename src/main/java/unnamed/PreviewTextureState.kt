package unnamed

/** A video texture the playback manager created: its id and the video's size in pixels. */
data class PreviewTextureState(
    val textureId: Long,
    val pixelWidth: Long,
    val pixelHeight: Long,
)
