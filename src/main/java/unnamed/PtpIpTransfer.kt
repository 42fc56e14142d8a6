/*
 * Builds an index refresh request for one object in a camera session and returns what the
 * scheduler's refreshIndex produces. It takes the controller and active session, then reads the
 * supported operations and image formats from the device info. A null device info or null list
 * becomes empty. It also passes a flag that is true only when the connection uses the PTP/IP
 * protocol.
 */
package unnamed

internal class PtpIpTransfer(
    private val connection: CameraPropertyController,
    private val sessionId: Int,
    private val objectId: Int,
    private val mode: ObjectQuery,
) {
    internal suspend fun run(): Any? {
        val ctrl = this.connection.executorProvider as CameraController2

        val isReconnecting = this.connection.ioDispatcherProvider == CameraProtocol.PtpIp

        val deviceId = ctrl.getActiveSession()

        val asyncExecutor = ctrl.scheduler

        val sessionState = ctrl.advertisedOps
        val usbCallback = UsbStateCoroutine(ctrl, deviceId, null, 3)

        // Supported operations become a set, so duplicates collapse, while image formats stay an
        // ordered list.
        val handle = (ctrl.deviceInfo?.operationsSupported as List<DataTypes>? ?: emptyList()).toSet()

        val descriptor = ctrl.deviceInfo?.imageFormats as List<DataTypes>? ?: emptyList()

        val artifact = asyncExecutor.refreshIndex(
            deviceId,
            sessionState,
            usbCallback,
            handle,
            descriptor,
            isReconnecting,
            this.mode,
            this.sessionId,
            this.objectId,
        )
        return artifact
    }
}
