/*
 * Converts an Android Location into the two binary payloads held by NikonGpsPayloads, and formats
 * a coordinate as a degrees, minutes and seconds rational string. Both payloads take their date
 * and time from the fix time read in UTC, and the device time zone supplies only a whole-hour
 * offset. The longer payload adds position, altitude and a datum name, and is zero-padded to a
 * minimum length.
 */
package unnamed

import android.location.Location
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The sign is dropped and seconds keep five decimals: -33.8568 gives 33 degrees, 51.408 minutes
 * and 24.48 seconds, so "33/1,51/1,2448000/100000".
 */
internal fun gpsCoordinateRationals(value: Double): String {
    val absolute = abs(value)
    val degrees = absolute.toInt()
    val minutes = (absolute - degrees) * 60.0
    val wholeMinutes = minutes.toInt()
    val seconds = (minutes - wholeMinutes) * 60.0
    val scaledSeconds = (seconds * 100_000.0).roundToInt()
    return "$degrees/1,$wholeMinutes/1,$scaledSeconds/100000"
}

internal fun nikonGpsPayloads(
    location: Location,
    timeZone: TimeZone = TimeZone.getDefault(),
): NikonGpsPayloads {
    val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        timeInMillis = location.time
    }
    val utcYear = utc.get(Calendar.YEAR)
    // Calendar months start at zero, so one is added to get a value from 1 to 12.
    val utcMonth = utc.get(Calendar.MONTH) + 1
    val utcDay = utc.get(Calendar.DAY_OF_MONTH)
    val utcHour = utc.get(Calendar.HOUR_OF_DAY)
    val utcMinute = utc.get(Calendar.MINUTE)
    val utcSecond = utc.get(Calendar.SECOND)
    val utcCentiseconds = utc.get(Calendar.MILLISECOND) / 10
    // The offset includes daylight saving, and integer division truncates toward zero, so a +5:30
    // zone yields 5.
    val utcOffsetHours = timeZone.getOffset(location.time) / 3_600_000

    val latitude = location.latitude
    val longitude = location.longitude
    val altitude = if (location.hasAltitude()) location.altitude else null

    // UTC date and time followed by the local offset in whole hours.
    val marker020B = buildList<Byte> {
        addUInt16Ne(utcYear.coerceIn(0, 65535))
        addUInt8(utcMonth)
        addUInt8(utcDay)
        addUInt8(utcHour)
        addUInt8(utcMinute)
        addUInt8(utcSecond)
        addUInt8(0)
        addUInt16Ne(utcOffsetHours.coerceIn(-32768, 32767) and 0xFFFF)
    }.toByteArray()

    val (latitudeSign, latitudeRef, latitudeDegrees, latitudeMinutes, latitudeSeconds) =
        encodeCoordinate(latitude, 90, 'N'.code, 'S'.code)
    val (longitudeSign, longitudeRef, longitudeDegrees, longitudeMinutes, longitudeSeconds) =
        encodeCoordinate(longitude, 180, 'E'.code, 'W'.code)

    // Missing or non-finite altitudes are written as zero.
    val altitudeValue = altitude?.takeIf { it.isFinite() } ?: 0.0

    val markerA030 = buildList<Byte> {
        addUInt16Ne(123)
        addUInt8(latitudeSign)
        addUInt8(latitudeRef)
        addUInt8(latitudeDegrees)
        addUInt8(latitudeMinutes)
        addUInt8(latitudeSeconds)
        addUInt8(longitudeSign)
        addUInt8(longitudeRef)
        addUInt8(longitudeDegrees)
        addUInt8(longitudeMinutes)
        addUInt8(longitudeSeconds)
        // A negative altitude sets the sign flag and 'N'. The magnitude is then rounded and
        // clamped, so -12.6 m writes 1, 'N' and 13.
        addUInt8(if (altitudeValue < 0.0) 1 else 0)
        addUInt8(if (altitudeValue < 0.0) 'N'.code else 'P'.code)
        addUInt16Ne(abs(altitudeValue).roundToInt().coerceIn(0, UShort.MAX_VALUE.toInt()))
        addUInt16Ne(utcYear.coerceIn(0, 65535))
        addUInt8(utcMonth)
        addUInt8(utcDay)
        addUInt8(utcHour)
        addUInt8(utcMinute)
        addUInt8(utcSecond)
        addUInt8(utcCentiseconds)
        addUInt8(1)
        "WGS-84".toByteArray().forEach { add(it) }
        addUInt8(0)
        // Appends zero bytes until the list holds 0x29 (41) entries; a list that is already longer
        // is left unchanged.
        while (size < 0x29) addUInt8(0)
    }.toByteArray()

    return NikonGpsPayloads(marker020B, markerA030)
}
