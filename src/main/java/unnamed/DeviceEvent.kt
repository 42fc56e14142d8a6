package unnamed

/** A PTP event the camera sent over USB: its event code and parameters. */
data class DeviceEvent(@JvmField val code: Short, @JvmField val payload: List<Coordinate>)
