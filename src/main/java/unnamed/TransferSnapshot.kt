package unnamed

/**
 * Progress of the camera-to-phone transfer: how many of the queued objects are done and how far
 * the current one is, its handle, file name and speed.
 */
data class TransferSnapshot(
    val state: RawTransferState,
    val totalCount: Long,
    val completedCount: Long,
    val currentIndex: Long,
    val currentItemBytesTransferred: Long,
    val currentItemTotalBytes: Long,
    val message: String?,
    val handle: Long? = null,
    val fileName: String? = null,
    val bytesPerSecond: Long? = null,
) {
    companion object {
        @JvmField
        val IDLE = TransferSnapshot(RawTransferState.IDLE, 0L, 0L, 0L, 0L, 0L, null)
    }
}
