package unnamed

/**
 * A downloaded media file of the app's gallery: its path (null when it has none), display name,
 * MIME type, content URI and modification time (lists sort it by that time), and the store's id
 * and kind of the item.
 */
data class MediaSourceInfo(
    @JvmField val path: String?,
    @JvmField val name: String,
    @JvmField val mimeType: String,
    @JvmField val uri: String,
    @JvmField val lastModified: Long,
    @JvmField val id: String = name,
    @JvmField val kind: MediaKind = MediaKind.Other,
) {
    @JvmField
    val sortKey: Long = lastModified
}
