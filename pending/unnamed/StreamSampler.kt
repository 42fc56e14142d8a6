package unnamed

/** Forwards to [NetworkConfig.sample] with the captured channel and offset. */
internal class StreamSampler(
    private val source: NetworkConfig,
    private val channel: Int,
    private val offsetMillis: Long,
) {
    /**
     * Argument order differs from the constructor: channel, time, hint, then offset.
     */
    suspend operator fun invoke(nowMillis: Long, bandwidthHint: Int) =
        source.sample(channel, nowMillis, bandwidthHint, offsetMillis)
}
