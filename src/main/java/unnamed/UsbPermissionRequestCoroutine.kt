/*
 * After a fixed 4.5 s wait, asks for USB permission only if the device is still listed without
 * permission, auto-connect is enabled and no authorization is pending. Shared state on the
 * manager, locked by its own monitor, lets a request through for a device key not seen before, or
 * for the same key if no request is recorded and 8 s have passed. The connection is then made
 * under connectLock with a permission request and no automatic pairing.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal suspend fun requestUsbPermissionWhenStable(
    manager: CameraConnectionManager,
    stateKey: DeviceKey,
    endpoint: AndroidConnectionEndpoint
) {
    delay(4500L)
    val latest = manager.transport.listUsbDevices()
        .firstOrNull { it.deviceName == stateKey.deviceName && !it.hasPermission }
    if (latest == null || !manager.usbAutoConnectEnabled || manager.authorizationRequired) return
    val usbKey = latest.usbKey()

    val state = manager.usbPermissionState
    val now = System.nanoTime()
    // The decision and the state update happen under one lock, so two concurrent calls for a new
    // key cannot both pass.
    val shouldRequest = synchronized(state) {
        when {
            state.key != usbKey -> {
                state.key = usbKey
                state.since = now
                state.requested = false
                true
            }
            // 8_000_000_000 ns is 8 s since the stored time, which is reset when a request passes.
            !state.requested && now - state.since >= 8_000_000_000L -> {
                state.since = now
                true
            }
            else -> false
        }
    }
    if (!shouldRequest) return

    manager.logger(
        "USB enumeration remained stable for 4500ms; " +
            "requesting permission for $usbKey at ${latest.deviceId}"
    )
    manager.connectLock.withLock {
        manager.connectEndpoint(
            endpoint = endpoint,
            pairingCode = null,
            allowAutomaticPairing = false,
            requestPermission = true
        )
    }
}
