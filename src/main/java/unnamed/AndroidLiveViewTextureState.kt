/*
 * Snapshot of live view texture state: frame rate, dropped frames, frame size and age, focus point
 * and frames, exposure meter, metadata and analysis result; unknown values stay null.
 */
package unnamed

public data class AndroidLiveViewTextureState(
    val textureId: Long? = null,
    val framesPerSecond: Double? = null,
    val droppedFrames: Int = 0,
    val frameWidth: Int? = null,
    val frameHeight: Int? = null,
    val lastFrameAgeMillis: Long? = null,
    val focusX: Double? = null,
    val focusY: Double? = null,
    val focusState: FocusState = FocusState.Unavailable,
    val focusFrames: List<AndroidLiveViewFocusFrame> = emptyList(),
    val exposureMeterVisible: Boolean = false,
    val exposureMeterEv: Double? = null,
    val metadata: AndroidLiveViewMetadata? = null,
    val analysis: MonitorAnalysisResult? = null,
)
