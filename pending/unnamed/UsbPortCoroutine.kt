package unnamed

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
    // This is true only for the exact string "raw:01". Any other value, including a different
    // case, gives false.
    val rawStr = raw == "raw:01"
    s.propertyScheduler.runSuspending {
        s.probeProperty(code, rawStr)
    }
}

suspend fun CameraEngine.queryPropertyChoice(desc: DevicePropDesc, opt: CameraPropertyChoice) {
    val s = session
    val code = desc.propertyCode
    val choiceText = opt.text
    s.propertyScheduler.runSuspending {
        s.queryPropertyChoice(code, choiceText)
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

suspend fun CameraPropertyController.resolveConnectionState(routes: List<WifiRoute>): MountedCameraFeatures {
    // PTP/IP connections skip the USB route check and are never disconnected here.
    if (protocol == CameraProtocol.PtpIp) return MountedCameraFeatures.Available
    
    val usbName = connectedDeviceName
    val state = if (usbName != null) {
        // Routes are matched by device name, and the first match wins.
        val matchingRoute = routes.find { it.deviceName == usbName }
        if (matchingRoute == null) {
            MountedCameraFeatures.Detached
        } else if (matchingRoute.hasPermission) {
            MountedCameraFeatures.Available
        } else {
            MountedCameraFeatures.PermissionLost
        }
    } else {
        // When no USB device name is recorded, the state counts as available and nothing is torn
        // down.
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
