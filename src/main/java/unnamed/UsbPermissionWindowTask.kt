package unnamed

import kotlinx.coroutines.CoroutineScope

/** Asks for USB permission once the attached camera has stayed listed without it. */
internal class UsbPermissionWindowTask(
    private val manager: CameraConnectionManager,
    private val key: DeviceKey,
    private val endpoint: AndroidConnectionEndpoint,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requestUsbPermissionWhenStable(manager, key, endpoint)
    }
}
