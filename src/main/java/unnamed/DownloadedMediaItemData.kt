package unnamed

/** One downloaded file as the engine's media store keeps it, linked to the camera object it came from. */
data class DownloadedMediaItemData(
    val id: String,
    val filename: String,
    val byteSize: Long,
    val kind: MediaKind,
    val downloadedAtEpochMillis: Long,
    val sourceSignature: String? = null,
    val sourceCameraSerialNumber: String? = null,
    val sourceHandle: Long? = null,
)
