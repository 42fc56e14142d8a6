package unnamed

/** An SMPTE time code from the live view header: hours, minutes, seconds and frames. */
data class Bounds4(val hours: Int, val minutes: Int, val seconds: Int, val frames: Int)
