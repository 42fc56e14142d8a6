/*
 * Loads one page of the camera's media list from the engine and converts it for Flutter. Each
 * entry is enriched with the object's info, its star rating and its companion details.
 */
package unnamed

internal class MediaPageLoader(
    private val mapper: CameraBridgeMapper,
    private val offset: Long,
    private val limit: Long,
    private val query: PlatformCameraMediaQuery,
) {
    suspend operator fun invoke(): PlatformCameraMediaPage? {
        // Bounding the offset by Int.MAX_VALUE keeps the toInt calls lossless. For example, an
        // offset of -1, or a limit of 0 or 201, logs a warning and returns null without asking the
        // engine.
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

    /**
     * The gallery index lists each object by handle with its companion; the rest of an item comes
     * from the object's info and rating, read through the engine. Delete, protection and rating are
     * offered on every page.
     */
    private suspend fun Page.toPlatform(): PlatformCameraMediaPage = PlatformCameraMediaPage(
        items = items.map { entry ->
            val event = entry as PtpEvent
            // Handles are read as unsigned 32-bit values, so an Int of -1 becomes 4294967295.
            val handle = event.handle.toLong() and 0xFFFF_FFFFL
            val item = mapper.engine.getMediaInfo(handle).toMediaItem(handle)
            // The camera's rating (0, 1, 25, 50, 75, 99) is listed as stars, 0 to 5.
            val rating = mapper.engine.getMediaRating(handle, item.objectFormatCode)
                ?.let { listOf(0, 1, 25, 50, 75, 99).indexOf(it.value.toInt()).coerceAtLeast(0).toLong() }
            // hasRating follows whether the engine returned a rating. A value of 50 sits at index
            // 3, giving three stars, and a value not in the list, such as 30, gives -1, clamped to
            // 0 stars. Companion handle and storage id are masked to 32 bits and the format code
            // to 16, each staying null when absent.
            item.copy(
                hasRating = rating != null,
                rating = rating,
                companionHandle = event.companionHandle?.let { it.value.toLong() and 0xFFFF_FFFFL },
                companionStorageId = event.companionStorageId?.let { it.value.toLong() and 0xFFFF_FFFFL },
                companionObjectFormatCode = event.companionFormat?.let { it.value.toLong() and 0xFFFF },
            ).toPlatform()
        },
        offset = this.offset.toLong(),
        nextOffset = nextOffset.toLong(),
        totalCount = totalCount.toLong(),
        unfilteredTotalCount = unfilteredTotalCount.toLong(),
        availableObjectFormatCodes = availableObjectFormatCodes.map { (it as DataTypes).value.toLong() and 0xFFFF },
        availableStorageIds = availableStorageIds.map { (it as Coordinate).value.toLong() and 0xFFFF_FFFFL },
        canDelete = true,
        canSetProtection = true,
        canSetRating = true,
        supportsFastRawRenderedPairing = supportsFastRawRenderedPairing,
        supportsBurstGroupingMetadata = supportsBurstGroupingMetadata,
    )
}
