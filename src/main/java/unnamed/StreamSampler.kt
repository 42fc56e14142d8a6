package unnamed

/** Forwards to [CameraEngine.sample] with the captured channel and offset. */
internal class StreamSampler(
    private val source: CameraEngine,
    private val channel: Int,
    private val offsetMillis: Long,
) {
    /**
     * Argument order differs from the constructor: channel, time, hint, then offset.
     */
    suspend operator fun invoke(nowMillis: Long, bandwidthHint: Int) =
        source.sample(channel, nowMillis, bandwidthHint, offsetMillis)
}
