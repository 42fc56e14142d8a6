package unnamed

/**
 * A USB device attached to the phone, as the engine lists it: its system name and ids, and
 * whether the app may open it.
 */
data class UsbCameraDevice(
    val deviceName: String,
    val deviceId: Int,
    val vendorId: Int,
    val productId: Int,
    val productName: String?,
    val hasPermission: Boolean,
) {
    /** Whether its permission grant is settled, so the attach flow may admit it at once. */
    val present: Boolean get() = hasPermission

    val name: String get() = deviceName

    /** The vendor and product key the attach flow and the permission window match on. */
    fun usbKey(): String = AppLogger.formatDeviceKey(vendorId, productId)
}
