package unnamed

/** The phase of the camera-to-phone transfer. */
enum class RawTransferState {
    IDLE,
    PREPARING,
    TRANSFERRING,
    CANCELLING,
    CANCELLED,
    COMPLETED,
    FAILED,
}
