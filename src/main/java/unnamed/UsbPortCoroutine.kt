/*
 * Runs camera property commands from the engine or property holder on that holder's controller.
 * Each CameraEngine extension takes its session and wraps the matching CameraPropertyController
 * extension in propertyScheduler.runSuspending, so the command joins that scheduler's queue. The
 * holder extensions then call the executor directly. resolveConnectionState checks the recorded
 * USB device against the current routes and drops the connection when it is missing or has lost
 * permission.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * The block CameraEngine.runTransferCommand runs on the controller to set the camera's timecode
 * (kind 3, the only kind queued): syncTimecode with the date-time text and the payload.
 */
internal class UsbPortCoroutine(
    private val engine: CameraEngine,
    private val field: String,
    private val flags: ByteArray,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CameraController2, Any?) -> Any? {
    /**
     * The controller argument, not the engine's session, receives the call; statusCode and kind
     * are not used.
     */
    override suspend fun invoke(controller: CameraController2, statusCode: Any?): Any? =
        controller.syncTimecode(field, flags)
}

suspend fun CameraPropertyController.updateGpsClock(response: ByteArray, extra: ByteArray): Any? {
    val exec = executor
    return exec.updateGpsClock(response, extra)
}

suspend fun CameraEngine.updateGpsClockOnSession(response: ByteArray, extra: ByteArray): Any? {
    val s = session
    return s.propertyScheduler.runSuspending {
        s.updateGpsClock(response, extra)
    }
}

suspend fun CameraEngine.probeProperty(desc: DevicePropDesc, raw: String) {
    val s = session
    val code = desc.propertyCode
    // Only the exact text "raw:01" gives true; any other text, including an empty one, gives
    // false.
    val rawStr = raw == "raw:01"
    s.propertyScheduler.runSuspending {
        s.executor.setMetadataAttachment(code, rawStr)
    }
}

suspend fun CameraEngine.queryPropertyChoice(desc: DevicePropDesc, opt: CameraPropertyChoice) {
    val s = session
    val code = desc.propertyCode
    val choiceText = opt.text
    s.propertyScheduler.runSuspending {
        s.executor.sendPropertyCommand(code, choiceText)
    }
}

suspend fun CameraEngine.syncTimecodeOnSession(field: String, flags: ByteArray): Any? {
    val s = session
    return s.propertyScheduler.runSuspending {
        s.syncTimecode(field, flags)
    }
}

suspend fun CameraPropertyController.syncTimecode(field: String, flags: ByteArray): Any? {
    return executor.syncTimecode(field, flags)
}

/**
 * A PTP/IP session returns Available at once and keeps its connection.
 */
suspend fun CameraPropertyController.resolveConnectionState(routes: List<UsbCameraDevice>): MountedCameraFeatures {
    if (protocol == CameraProtocol.PtpIp) return MountedCameraFeatures.Available
    
    val usbName = connectedDeviceName
    // With no recorded device name there is nothing to check, so the state is Available and
    // nothing is disconnected.
    val state = if (usbName != null) {
        // The first route whose deviceName equals the recorded name wins.
        val matchingRoute = routes.find { it.deviceName == usbName }
        if (matchingRoute == null) {
            MountedCameraFeatures.Detached
        } else if (matchingRoute.hasPermission) {
            MountedCameraFeatures.Available
        } else {
            MountedCameraFeatures.PermissionLost
        }
    } else {
        MountedCameraFeatures.Available
    }
    
    // The attached device is gone or no longer usable: drop the connection.
    if (state != MountedCameraFeatures.Available) {
        executor.disconnect()
        connectedDeviceName = null
        pendingWifiSsid = null
    }
    return state
}
