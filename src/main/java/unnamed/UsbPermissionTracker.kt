package unnamed

/**
 * USB permission bookkeeping for one camera at a time. As the manager's denial tracker it follows
 * an endpoint (deviceId, sinceNanos, denied); as its request window it remembers which device key
 * was last asked for (key, since, requested). Callers synchronize on the instance.
 */
class UsbPermissionTracker {
    var deviceId: String? = null
    var sinceNanos: Long = Long.MIN_VALUE
    var denied: Boolean = false

    var key: String? = null
    var since: Long = 0L
    var requested: Boolean = false

    /** Starts following an endpoint with no denial recorded. */
    fun track(endpointId: String) {
        synchronized(this) {
            deviceId = endpointId
            sinceNanos = System.nanoTime()
            denied = false
        }
    }

    /** Records that permission for this device key was just asked for. */
    fun record(deviceKey: String) {
        synchronized(this) {
            key = deviceKey
            since = System.nanoTime()
            requested = true
        }
    }
}
