package unnamed

/** A USB camera as the permission watcher follows it: its endpoint and its system device name. */
data class DeviceKey(val endpointId: String, val deviceName: String)
