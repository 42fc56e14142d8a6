package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits for a USB camera: checks the attached devices every second and hands them to the manager
 * as soon as one is listed, until the engine is connected.
 */
internal class UsbWaitTask(
    private val manager: CameraConnectionManager,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && manager.transport.currentState().phase != ConnectionState3.Connected) {
            if (manager.transport.listUsbDevices().isNotEmpty()) {
                manager.handleUsbDevicesChanged()
                return
            }
            delay(1_000L)
        }
    }
}
