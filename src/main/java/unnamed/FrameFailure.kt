package unnamed

/**
 * Live View frames kept failing: the loop generation, how many failed in a row, for how long
 * (milliseconds since the last good frame) and the last error.
 */
data class FrameFailure(
    val generation: Int,
    val consecutiveFailures: Int,
    val failureDurationMillis: Long,
    val error: Throwable,
) {
    /** The failure's duration, under the name the recovery log reads. */
    val millisecondsSinceSuccessfulFrame: Long get() = failureDurationMillis
}
