package unnamed

/** The camera's answers to one clock update and one GPS update, and the bytes each carried. */
data class GpsClockResult(
    val clockResponseCode: Short,
    val gpsResponseCode: Short,
    val clockBytesWritten: Int,
    val gpsBytesWritten: Int,
)
