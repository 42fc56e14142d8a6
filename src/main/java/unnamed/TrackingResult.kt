package unnamed

/**
 * A subject tracking start: the camera point sent, the live view frame count it was mapped on,
 * and the tracking state that frame showed.
 */
data class TrackingResult(
    val frame: FocusPoint,
    val sequence: Long,
    val trackingState: Int?,
) {
    val timestamp: Long get() = sequence
}
