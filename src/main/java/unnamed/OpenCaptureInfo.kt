package unnamed

/**
 * Nikon GetOpenCaptureInfo: the capture sort (1 interval, 2 focus shift), its storage and two
 * 32-bit settings words. The controller reads the two words as the interval time and the shot
 * count.
 */
data class OpenCaptureInfo(
    val sort: Short,
    val storageID: Short,
    val objectHandle: Int,
    val captureInterval: Int,
) {
    val intervalTime: Int get() = captureInterval
    val shotCount: Int get() = objectHandle
}
