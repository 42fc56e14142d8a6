package unnamed

/** Appends the low byte of [value]. */
internal fun MutableList<Byte>.addUInt8(value: Int) {
    add(value.toByte())
}

/** Appends the low 16 bits of [value] in little-endian order, as PTP data carries them. */
internal fun MutableList<Byte>.addUInt16Ne(value: Int) {
    add(value.toByte())
    add((value shr 8).toByte())
}

/** A latitude or longitude as the GPS block carries it: one byte for each part. */
internal data class GpsCoordinateBytes(
    val sign: Int,
    val ref: Int,
    val degrees: Int,
    val minutes: Int,
    val seconds: Int,
)

/**
 * Splits a coordinate into sign (1 when negative), reference letter, whole degrees (at most
 * [maxDegrees]), whole minutes and whole seconds. A non-finite value encodes as zero.
 */
internal fun encodeCoordinate(value: Double, maxDegrees: Int, positiveRef: Int, negativeRef: Int): GpsCoordinateBytes {
    val finite = if (value.isFinite()) value else 0.0
    val absolute = kotlin.math.abs(finite).coerceAtMost(maxDegrees.toDouble())
    val degrees = absolute.toInt()
    val minutes = (absolute - degrees) * 60.0
    val wholeMinutes = minutes.toInt()
    val seconds = ((minutes - wholeMinutes) * 60.0).toInt()
    return GpsCoordinateBytes(
        if (finite < 0.0) 1 else 0,
        if (finite < 0.0) negativeRef else positiveRef,
        degrees,
        wholeMinutes,
        seconds,
    )
}

/** The clock and GPS blocks for this fix, as the bridge asks for them. */
internal fun android.location.Location.nikonGpsPayloads(): NikonGpsPayloads = nikonGpsPayloads(this)
