package unnamed

/** One page of camera media as the engine lists it for a query. */
data class MediaPageData(
    val items: List<MediaItemData>,
    val offset: Long,
    val nextOffset: Long,
    val totalCount: Long,
    val unfilteredTotalCount: Long,
    val availableObjectFormatCodes: List<Long>,
    val availableStorageIds: List<Long>,
    /** Whether the index behind the page is complete, so its counts no longer change. */
    val isStable: Boolean,
    val containsVideo: Boolean,
    val containsFullResolutionPhoto: Boolean,
)
