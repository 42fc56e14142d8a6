package unnamed

/**
 * A camera video read straight from the camera: its PTP object handle and its size in bytes
 * (BlockCachingMediaDataSource reads it in blocks, QuickTimeFastStart scans it).
 */
class MediaSource(@JvmField val handle: Long, @JvmField val size: Long) {
    val length: Long
        get() = size
}
