package unnamed

/**
 * One camera of a group as CameraGroupManager keeps it: its configured info (swapped in place
 * while the address stays), the native link and PTP camera while connected, its connection state
 * and the key of its last error.
 */
class GroupMember(@JvmField var info: CameraInfo) {
    @JvmField
    var native: NkSdk? = null

    @JvmField
    var camera: CameraRef? = null

    @JvmField
    var state: ConnectionState3 = ConnectionState3.Disconnected

    @JvmField
    var lastError: String? = null
}
