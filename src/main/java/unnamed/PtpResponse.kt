package unnamed

/** A PTP operation's response under the name the USB task gives it. */
typealias PtpResponse = CameraResponse
