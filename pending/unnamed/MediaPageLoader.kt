package unnamed

internal class MediaPageLoader(
    private val mapper: CameraBridgeMapper,
    private val offset: Long,
    private val limit: Long,
    private val query: PlatformCameraMediaQuery,
) {
    suspend operator fun invoke(): PlatformCameraMediaPage? {
        // These bounds make the later toInt calls exact, so an offset of 3000000000 is rejected
        // rather than wrapping negative. Invalid pages return null.
        if (offset !in 0..Int.MAX_VALUE.toLong() || limit !in 1..200) {
            CameraBridgeLogger.warn(
                "media.invalid_page",
                "Media offset must be non-negative and limit must be between 1 and 200",
            )
            return null
        }
        return mapper.engine.listMedia(
            offset = offset.toInt(),
            limit = limit.toInt(),
            query = query.toEngine(),
        ).toPlatform()
    }
}
