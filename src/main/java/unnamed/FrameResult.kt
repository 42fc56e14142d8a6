package unnamed

/**
 * One live view frame: the JPEG, its length and offset in the payload, the header metadata when
 * a header was found, and the exposure meter state the controller adds.
 */
class FrameResult(
    val jpeg: ByteArray,
    val jpegLength: Int,
    val jpegOffset: Int,
    val metadata: PtpLiveViewMetadata?,
    val exposureMeterVisible: Boolean,
    val exposureMeterEv: Double?,
) {
    // The same fields under the names other callers read.
    val jpegData: ByteArray get() = jpeg
    val width: Int get() = jpegLength
    val height: Int get() = jpegOffset
    val focusMetadata: PtpLiveViewMetadata? get() = metadata
    val zoomed: Boolean get() = exposureMeterVisible
    val zoomRatio: Double? get() = exposureMeterEv
}
