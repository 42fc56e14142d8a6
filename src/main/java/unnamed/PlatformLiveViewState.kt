/*
 * Carries the live view part of a camera snapshot and turns it into a fifteen-element list and
 * back for the channel. Nested values such as the focus state, focus frames, metadata and analysis
 * go into the list as objects, not flattened.
 */
package unnamed

/** The live view part of a camera snapshot, as it travels to the Dart side. */
data class PlatformLiveViewState(
    val active: Boolean,
    val textureId: Long? = null,
    val framesPerSecond: Double? = null,
    val droppedFrames: Long,
    val width: Long? = null,
    val height: Long? = null,
    val lastFrameAgeMilliseconds: Long? = null,
    val focusX: Double? = null,
    val focusY: Double? = null,
    val focusState: PlatformFocusState,
    val focusFrames: List<PlatformLiveViewFocusFrame>,
    val exposureMeterVisible: Boolean,
    val exposureMeterEv: Double? = null,
    val metadata: PlatformLiveViewMetadata? = null,
    val analysis: PlatformMonitorAnalysisState? = null,
) {
    /** The order here is the order fromList reads back by index. */
    fun toList(): List<Any?> = listOf(
        active, textureId, framesPerSecond, droppedFrames, width, height, lastFrameAgeMilliseconds,
        focusX, focusY, focusState, focusFrames, exposureMeterVisible, exposureMeterEv, metadata, analysis,
    )

    /**
     * fromList rebuilds an instance from a list that toList produced, reading each index with a
     * cast to its property's type.
     */
    companion object {
        // The cast of index 10 to a list of focus frames is unchecked, so its elements' types are
        // only checked when they are read.
        @Suppress("UNCHECKED_CAST")
        fun fromList(list: List<Any?>): PlatformLiveViewState = PlatformLiveViewState(
            list[0] as Boolean,
            list[1] as Long?,
            list[2] as Double?,
            list[3] as Long,
            list[4] as Long?,
            list[5] as Long?,
            list[6] as Long?,
            list[7] as Double?,
            list[8] as Double?,
            list[9] as PlatformFocusState,
            list[10] as List<PlatformLiveViewFocusFrame>,
            list[11] as Boolean,
            list[12] as Double?,
            list[13] as PlatformLiveViewMetadata?,
            list[14] as PlatformMonitorAnalysisState?,
        )
    }
}
