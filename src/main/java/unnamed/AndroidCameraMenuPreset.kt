/*
 * Immutable value describing a stored menu preset file: camera model, firmware, size and creation
 * time.
 */
package unnamed

data class AndroidCameraMenuPreset(
    val id: String,
    val name: String,
    val fileName: String,
    val modelName: String,
    val firmwareVersion: String,
    val byteCount: Long,
    val createdAt: Long,
)
