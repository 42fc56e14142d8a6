package unnamed

/**
 * The link state of the camera engine as the connection manager reads it.
 */
data class TransportState(
    val phase: ConnectionState3,
    val statusCode: String,
    val errorCode: String?,
    val cameraName: String?,
)
