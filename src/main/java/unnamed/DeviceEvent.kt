package unnamed

/** A PTP event the camera sent over USB: its event code and parameters. */
data class DeviceEvent(val code: Short, val payload: List<Coordinate>)
