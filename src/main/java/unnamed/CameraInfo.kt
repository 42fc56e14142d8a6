package unnamed

/**
 * One camera of a group as configured from the Dart side. assignedPort carries the camera's MAC
 * address, which the group connection uses as its identifier when it holds 12 hex digits.
 */
data class CameraInfo(
    val id: String,
    val ipAddress: String,
    val modelName: String,
    val serialNumber: String,
    val assignedPort: String,
)
