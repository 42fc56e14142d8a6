/*
 * Holds camera connection status plus optional transfer progress in bytes.
 */
package unnamed

data class CameraConnectionForegroundState(
    val connected: Boolean,
    val transferActive: Boolean = false,
    val filename: String? = null,
    val bytesTransferred: Long = 0,
    val totalBytes: Long = 0,
)
