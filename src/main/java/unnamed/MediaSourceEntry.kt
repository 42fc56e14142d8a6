package unnamed

/**
 * A media file as a list of several sources shows it: its path, display name, MIME type, the
 * source it comes from (such as "appGallery"), content URI and modification time; lists sort it
 * by that time.
 */
data class MediaSourceEntry(
    @JvmField val path: String,
    @JvmField val name: String,
    @JvmField val mimeType: String,
    @JvmField val source: String,
    @JvmField val uri: String,
    @JvmField val lastModified: Long,
) {
    @JvmField
    val sortKey: Long = lastModified
}
