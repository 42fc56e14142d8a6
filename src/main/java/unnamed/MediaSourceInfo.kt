package unnamed

/**
 * A media file of the phone's gallery: its path (null when it has none), display name, MIME type,
 * content URI and modification time; lists sort it by that time.
 */
data class MediaSourceInfo(
    @JvmField val path: String?,
    @JvmField val name: String,
    @JvmField val mimeType: String,
    @JvmField val uri: String,
    @JvmField val lastModified: Long,
) {
    @JvmField
    val sortKey: Long = lastModified
}
