/*
 * Attaches the device's current position as GPS metadata to a downloaded image file.
 * attachCurrentLocation checks permission, gets a fix from currentLocation, loads the file record
 * through the engine, and writes the tags on the IO dispatcher. NEF and NRW files go through
 * GpsExifWriter, and other images use ExifInterface. currentLocation prefers a recent cached fix
 * from the enabled GPS or network providers. Otherwise it asks each provider in turn for a fresh
 * fix, and falls back to the stale cached one.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.os.CancellationSignal
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class LocationProvider(private val context: Context, private val engine: CameraEngine) {
    /**
     * Returns null when permission or a location is missing, false when the record is not an
     * image, and otherwise the raw writer's result or true. An ExifInterface failure is rethrown
     * as a CameraException that keeps the original cause.
     */
    suspend fun attachCurrentLocation(transferId: String): Boolean? {
        if (!hasLocationPermission()) {
            Logger.i("gps.permission_required", "Location permission is required to attach GPS metadata")
            return null
        }
        val location = currentLocation() ?: run {
            Logger.i("gps.location_unavailable", "A current device location is unavailable")
            return null
        }
        val record = engine.loadDownloadedFiles(listOf(transferId)).first()
        if (record.item.kind != MediaKind.Image) return false
        // NEF/NRW raw files go through GpsExifWriter; other images use ExifInterface.
        if (record.item.name.substringAfterLast('.').lowercase(Locale.ROOT) in setOf("nef", "nrw")) {
            return withContext(Dispatchers.IO) { GpsExifWriter.write(record.file, location.latitude, location.longitude, location.altitude.takeIf { location.hasAltitude() }, location.time) }
        }
        withContext(Dispatchers.IO) {
            runCatching {
                ExifInterface(record.file.absolutePath).apply {
                    // A latitude of exactly 0 counts as "N", and a longitude of exactly 0 counts
                    // as "E".
                    setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (location.latitude >= 0) "N" else "S")
                    setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsCoordinateRationals(location.latitude))
                    setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (location.longitude >= 0) "E" else "W")
                    setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsCoordinateRationals(location.longitude))
                    if (location.hasAltitude()) {
                        // Ref "1" marks a point below sea level and the value is stored in
                        // hundredths, so an altitude of -8.5 writes ref "1" and "850/100".
                        setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, if (location.altitude < 0) "1" else "0")
                        setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "${(abs(location.altitude) * 100).roundToLong()}/100")
                    }
                    // Without this call, none of the attributes set above reach the file.
                    saveAttributes()
                }
            }.getOrElse { throw CameraException("gps.metadata_not_writable", "GPS metadata is not writable for ${record.item.name}", it) }
        }
        return true
    }

    suspend fun currentLocation(maxCachedAgeMillis: Long = MAX_CACHED_AGE_MS): Location? {
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { provider -> runCatching { manager.isProviderEnabled(provider) }.getOrDefault(false) }
        if (providers.isEmpty()) return null
        // Takes the newest last-known fix across the enabled providers and skips any provider
        // whose call throws.
        val cached = providers.mapNotNull { provider -> runCatching { manager.getLastKnownLocation(provider) }.getOrNull() }
            .maxByOrNull { it.time }
        // With the default limit of 15 minutes, a fix that is 10 minutes old is returned without a
        // fresh request.
        if (cached != null && System.currentTimeMillis() - cached.time <= maxCachedAgeMillis) return cached
        // Runs location callbacks directly on the calling thread.
        val executor = Executor { runnable -> runnable.run() }
        // GPS is tried before network, each for up to 12 seconds. The first non-null fix returns
        // at once, while a null callback or a timeout moves on to the next provider.
        providers.forEach { provider ->
            withTimeoutOrNull(LOCATION_TIMEOUT_MS) {
                suspendCancellableCoroutine<Location?> { continuation ->
                    val cancellation = CancellationSignal()
                    // A timeout cancels the coroutine, and this also cancels the platform request.
                    continuation.invokeOnCancellation { cancellation.cancel() }
                    manager.getCurrentLocation(provider, cancellation, executor) { location ->
                        if (continuation.isActive) continuation.resume(location)
                    }
                }
            }?.let { return it }
        }
        // Here this is either a fix older than the limit or null.
        return cached
    }

    /**
     * Either fine or coarse permission is enough.
     */
    fun hasLocationPermission(): Boolean = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private companion object {
        const val LOCATION_TIMEOUT_MS = 12_000L
        const val MAX_CACHED_AGE_MS = 15 * 60 * 1_000L
    }
}
