package unnamed

import java.util.Locale

/**
 * Identity rules for camera endpoints: the USB endpoint of an attached device, whether a saved
 * connection or another endpoint is the same camera, and which failures are authorization
 * rejections.
 */
object EndpointMatcher {
    private const val DEFAULT_PORT = 15740

    /** A USB endpoint is keyed by the device's vendor and product ids. */
    @JvmStatic
    fun usbEndpointId(device: UsbCameraDevice): String = device.usbKey()

    /**
     * The endpoint USB discovery lists for an attached device. A device the user disconnected
     * (its id in excludedKeys) is listed but not connectable until it is plugged in again; one
     * the app may not open yet is only discovered, until the permission is granted.
     */
    @JvmStatic
    fun usbEndpoint(device: UsbCameraDevice, excludedKeys: Set<String>, savedConnections: Any?): AndroidConnectionEndpoint {
        val id = usbEndpointId(device)
        val saved = (savedConnections as? List<*>).orEmpty().any { (it as? SavedConnection)?.connectionId == id }
        return AndroidConnectionEndpoint(
            id,
            device.productName ?: "USB camera",
            device.deviceName,
            ConnectionType.Usb,
            if (device.hasPermission) EndpointStatus.Reachable else EndpointStatus.Discovered,
            id !in excludedKeys,
            saved,
            null,
            null,
            null,
            null,
            null,
            null,
            if (device.hasPermission) "Attached USB camera." else "Attached USB camera; permission is required.",
            0x80 or 0x100 or 0x200 or 0x400 or 0x800 or 0x1000 or 0x2000,
        )
    }

    /** Whether a saved connection describes this endpoint: same method and the same identity. */
    @JvmStatic
    fun matches(endpoint: AndroidConnectionEndpoint, saved: SavedConnection): Boolean {
        if (endpoint.method != saved.method) return false
        if (endpoint.method == ConnectionType.Usb) return endpoint.id == saved.connectionId
        if (endpoint.networkScope != null && saved.networkScope != null && endpoint.networkScope != saved.networkScope) return false
        val name = endpoint.serviceName
        if (!name.isNullOrBlank() && !saved.serviceName.isNullOrBlank()) {
            return name.equals(saved.serviceName, ignoreCase = true) &&
                lower(endpoint.serviceType) == lower(saved.serviceType)
        }
        return endpoint.host != null && lower(endpoint.host) == lower(saved.lastKnownHost) &&
            (endpoint.port ?: DEFAULT_PORT) == (saved.lastKnownPort ?: DEFAULT_PORT)
    }

    /** Whether two listed endpoints are one camera: same id, same advertised service or same address. */
    @JvmStatic
    fun sameCamera(first: AndroidConnectionEndpoint, second: AndroidConnectionEndpoint): Boolean {
        if (first.id == second.id) return true
        if (first.method == ConnectionType.Usb || second.method == ConnectionType.Usb) return false
        val name = first.serviceName
        if (!name.isNullOrBlank() && name.equals(second.serviceName, ignoreCase = true) &&
            lower(first.serviceType) == lower(second.serviceType)
        ) {
            return true
        }
        return first.host != null && lower(first.host) == lower(second.host) &&
            (first.port ?: DEFAULT_PORT) == (second.port ?: DEFAULT_PORT)
    }

    /** Whether the camera refused the handshake for want of authorization on this channel. */
    @JvmStatic
    fun isAuthorizationRejected(failure: Throwable): Boolean {
        val code = when (failure) {
            is ConnectionException -> failure.code
            is TransportException -> failure.code
            else -> return false
        }
        return code.contains("authorization")
    }

    private fun lower(value: String?): String = (value ?: "").lowercase(Locale.US)
}
