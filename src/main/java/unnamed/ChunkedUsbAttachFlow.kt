package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

/**
 * Handles a USB attach intent: polls the transport up to four times, 120 ms
 * apart, for the attached device. Once it is present it becomes the USB
 * endpoint and a connection is made under the connect lock. If it never shows
 * up as present, only a log line is written.
 */
internal class ChunkedUsbAttachFlow(
    private val controller: CameraConnectionManager,
    private val deviceName: String,
    private val deviceId: String,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // At most four lookups; the delay runs only between them, so a device that never appears
        // costs about 360 ms of waiting.
        repeat(4) {
            val current =
                controller.transport.tags()
                    .firstOrNull { AppLogger.deviceIdOf(it) == deviceId }
            // Matched by id, not name: re-enumeration may change the name, which is only logged.
            if (current != null && current.present) {
                if (current.name != deviceName) {
                    controller.logger(
                        "USB attach re-enumerated before admission: $deviceName -> ${current.name}",
                    )
                }
                controller.cancelWatcher()
                // Record the device identity before connecting.
                controller.usbPermissionState.record(deviceId)
                val endpoint =
                    AppLogger.endpointFrom(
                        current,
                        controller.excludedKeys,
                        controller.recentStore.loadSavedConnections(),
                    )
                // Publish the attached device as the only USB endpoint.
                val endpoints = listOfNotNull(endpoint)
                synchronized(controller.stateLock) {
                    // A null endpoint clears the USB entry instead of leaving a stale one.
                    if (endpoints.isEmpty()) {
                        controller.listsByMethod.remove(ConnectionType.Usb)
                    } else {
                        controller.listsByMethod[ConnectionType.Usb] = endpoints
                    }
                }
                // The connect call is skipped when endpoint is null; the lock keeps it from
                // overlapping other holders.
                if (endpoint != null) {
                    controller.connectLock.withLock {
                        controller.connectEndpoint(endpoint, null, false)
                    }
                }
                return
            }
            if (it + 1 < 4) {
                delay(120L)
            }
        }
        // Reached only after all four lookups miss the device or find it not present.
        controller.logger(
            "USB attach intent arrived without a settled permission grant; " +
                "continuing through the guarded discovery flow",
        )
    }
}
